/*
 * Static balancing tables read across the game and grouped by index: eleven-entry tables per unit
 * type, eight-entry tables per item or powerup, nine-entry tables per hero or building, plus
 * level, coin and slot settings. Entries at one index belong together, so a new type has to be
 * added to every table of its group. scaleTables resizes the health, speed, cooldown and
 * build-time tables for the screen, changing the shared arrays that later readers see.
 */
package game;

import com.appon.util.ScaleUtil;

public final class LevelData {

	/**
	 * The unit tables that follow share one index. For example, index 3 has health 100, damage 40,
	 * price 90, range 12 and model /n_zombie3.GT.
	 */
	public static int[] unitRewards = { 1, 3, 3, 3, 3, 1, 9, 3, 9, 2, 13 };

	public static int[] unitBuildTime = { 20, 10, 20, 30, 30, 20, 25, 10, 30, 20, 40 };

	public static int[] unitFlagA = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int[] unitLevel = { 2, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1 };

	public static int[] unitFlagB = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int[] unitSize = { 3, 2, 2, 2, 2, 1, 3, 2, 2, 2, 2 };

	public static String[] unitModelPaths = { "/hand.GT", "/n_zombie1.GT", "/n_zombie2.GT", "/n_zombie3.GT",
			"/skeleton_zombie.GT", "/bee.GT", "/girl_zoombie.GT", "/bomber_zoombie.GT", "/boss_zoombie1.GT",
			"/boss_zoombie2.GT", "/boss_zoombie3.GT" };

	/**
	 * A null entry means that unit type loads no effect file.
	 */
	public static String[] unitEffectPaths = { "/hand.effect", null, null, null, null, "/bee.effect",
			"/girlzombie.effect", "/bomber_zoombie.effect", "/boss_zombie1.effect", "/boss_zombie2.effect",
			"/boss_zombie3.effect" };

	public static int[] unitSpawnOffset = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int[] unitAttackType = { 0, 0, 0, 1, 0, 0, 0, 5, 4, 5, 4 };

	public static int[] actorAnimations = { 0, 0, 0, 0, 0, 0, 0, 8, 8, 0, 0 };

	/**
	 * unitHealth, unitBuildTime and unitSpeed are passed to scaleTables, so their values at run
	 * time can differ from these literals.
	 */
	public static int[] unitHealth = { 25, 25, 30, 100, 35, 20, 50, 80, 90, 90, 100 };

	public static int[] unitColor = { 3458819, 3458819, 4314050, 9993803, 16773997, 15484230, 8808805, 6515230,
			6515230, 8808805, 13738772 };

	public static int[] unitTier = { 1, 1, 1, 1, 1, 1, 2, 2, 3, 3, 3 };

	public static int[] unitOffsetY = { -50, -40, -40, -40, -50, -99, 20, 10, 30, 30, 30 };

	public static int unitCounter;

	public static int[] unitSpeed = { 6, 2, 2, 2, 2, 3, 2, 2, 1, 1, 1 };

	/**
	 * Prices rise with unitTier: tier 1 types cost 60 to 110, tier 2 costs 850 and 700, and tier 3
	 * costs 1000 to 2000.
	 */
	public static int[] unitPrice = { 60, 70, 80, 90, 100, 110, 850, 700, 1000, 1500, 2000 };

	public static int[] unitDamage = { 10, 20, 30, 40, 55, 20, 60, 70, 40, 90, 100 };

	public static int[] unitRange = { 5, 8, 10, 12, 15, 15, 20, 30, 40, 80, 100 };

	/**
	 * The item tables share one index of eight. Index 0 pairs name id 10, drop sprite 62,
	 * /powerup1.effect, price 210 and duration 70.
	 */
	public static int[] itemNameIds = { 10, 11, 12, 14, 13, 15, 16, 17 };

	public static int[] dropSpriteIds = { 62, 63, 64, 69, 66, 68, 67, 65 };

	/**
	 * This table has 8 entries, like the drop and powerup tables, yet it is scaled together with
	 * the unit tables in scaleTables.
	 */
	public static int[] powerupCooldown = { 150, 140, 80, 240, 50, 60, 80, 60 };

	public static String[] powerupEffectPaths = { "/powerup1.effect", "/powerup2.effect", "/powerup8.effect",
			"/powerup6.effect", "/powerup4.effect", "/powerup7.effect", "/powerup3.effect", "/powerup5.effect" };

	public static int[] powerupPrice = { 210, 280, 400, 430, 450, 800, 900, 1000 };

	public static int[] powerupDuration = { 70, 80, 90, 150, 20, 200, 250, 300 };

	/**
	 * The hero and building tables share one index of nine. Index 4 has damage 17, health 60,
	 * price 220 and effect /girlchar6.effect.
	 */
	public static int[] buildingNameIds = { 18, 19, 20, 21, 22, 23, 24, 25, 26 };

	public static int[] heroSpriteIds = { 70, 71, 72, 73, 74, 75, 76, 77, 78 };

	public static int[] heroDamage = { 2, 4, 2, 4, 17, 1, 3, 9, 10 };

	public static int[] heroCooldown = { 15, 10, 10, 10, 10, 10, 10, 35, 20 };

	public static int heroLimit = 10;

	public static int[] heroFlagA = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int[] heroFlagB = { 2, 1, 1, 2, 1, 1, 1, 1, 1 };

	public static int[] heroFlagC = { 1, 0, 2, 1, 0, 3, 0, 2, 0 };

	public static int[] heroEnergyCosts = { 5, 2, 3, 3, 2, 2, 2, 3, 2 };

	public static String[] heroModelPaths = { "/char_1.GT", "/archer.GT", "/char_2.GT", "/horsechar.GT",
			"/girlchar_6.GT", "/girlchar_5.GT", "/char_7.GT", "/char_3.GT", "/char_4.GT" };

	public static String[] heroEffectPaths = { null, null, null, null, "/girlchar6.effect", "/girlchar5.effect",
			null, null, "/char_4.effect" };

	public static int[] heroFlagD = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int[] heroAttackType = { 0, 1, 0, 0, 0, 6, 4, 4, 4 };

	public static int[] heroHealth = { 30, 90, 70, 60, 60, 95, 50, 50, 45 };

	public static int[] heroOffsetY = { -50, -36, -40, -10, -30, -30, 10, 30, 30 };

	public static int[] allySpeed = { 3, 2, 2, 3, 3, 3, 3, 2, 3 };

	public static int[] heroPrice = { 45, 30, 50, 70, 220, 250, 300, 1500, 1000 };

	public static int[] heroSpeed = { 10, 10, 20, 25, 50, 35, 10, 25, 100 };

	/**
	 * These four tables and waveFlags each have nine entries, matching the hero tables.
	 */
	public static int[] stageThresholdA = { 200, 500, 600, 700, 850, 950, 950, 950, 1000 };

	public static int[] stageThresholdB = { 1000, 400, 400, 450, 500, 550, 600, 700, 800 };

	public static int[] scoreThresholds = { 0, 30, 60, 80, 100, 150, 200, 250, 350 };

	public static int[] buildingUnlockLevels = { 0, 3, 6, 9, 13, 15, 21, 28, 32 };

	public static int[] waveFlags = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Eight entries, matching the item tables, rising from level 2 to level 30.
	 */
	public static int[] itemUnlockLevels = { 2, 5, 7, 11, 13, 19, 25, 30 };

	public static int[] challengeFlags = { 0, 0, 0, 0, 0, 0, 0, 0 };

	public static int startLives = 5;

	/**
	 * coins is initialized from startCoins further down. This works because startCoins is declared
	 * first, so coins starts at 50.
	 */
	public static int startCoins = 50;

	public static int maxCoins = 500;

	public static int coinStep = 20;

	public static int timeLimit = 60;

	public static int bonusPoints = 250;

	public static int retryLimit = 5;

	public static int stepSize = 10;

	public static int penaltyPoints = 25;

	/**
	 * Paired with bossWaveEnds by index: 2 with 3, 8 with 10 and 14 with 17.
	 */
	public static int[] bossWaves = { 2, 8, 14 };
	public static int[] bossWaveEnds = { 3, 10, 17 };

	public static int pageIndex;
	/**
	 * LevelNode treats level n as reached once unlockedLevel + 1 >= n, so unlockedLevel 0 opens
	 * level 1.
	 */
	public static int unlockedLevel;

	/**
	 * The coins held: earned by levels, spent in the shop.
	 */
	public static int coins = startCoins;

	/**
	 * The slot menu offers the barricade from level index barricadeLevel - 1 on, the level whose
	 * tutorial shows it.
	 */
	public static int barricadeLevel = 3;

	// the energy cost of the barricade
	public static int defaultBarricadeCost = 5;

	// levels from which the three power slots and the three unit slots of the equip screens open
	public static int[] levelSlots = { 1, 8, 16 };
	public static int[] upgradeSlots = { 2, 10, 20 };

	// levels whose win announces event text 43 and event text 44
	public static int[] firstEventLevels = { 10, 20, 30, 40 };
	public static int[] secondEventLevels = { 15, 25, 35, 45 };

	// by power type: the strength a power works with and its reach to the right of the hero
	public static int[] powerTable = { 20, 30, 4, 0, 40, 3, 0, 0 };
	public static int[] rangeTable = { 80, 80, 120, 0, 60, 200, 60, 40 };

	// a dead enemy's reward drop, by enemy type: the animation it plays
	public static int[] rewardAnimIds = { 16, 16, 16, 20, 16, 12, 20, 20, 24, 24, 24 };

	// defaults of GameConfig's unit cost, count and state tables
	public static int defaultUnitCostA = 1;
	public static int defaultUnitCostB = 2;
	public static int defaultUnitCostC = 3;
	public static int defaultUnitCostD = 4;
	public static int defaultUnitCountA = 3;
	public static int defaultUnitCountB = 3;
	/**
	 * Sized 11 like the unit tables and 9 like the hero tables, and all start at zero.
	 */
	public static int[] unitStatesA = new int[11];
	public static int[] unitStatesB = new int[11];
	public static int[] unitStatesC = new int[9];
	public static int[] unitStatesD = new int[9];

	/**
	 * Scales seven tables by one percent value chosen from the screen shape. The arrays themselves
	 * are passed, so any change persists in these shared tables for every later reader.
	 */
	public static void scaleTables() {
		// A screen narrower than it is tall scales by widthPercent, and a square or wide screen by
		// heightPercent. Both branches scale the same seven tables.
		if (GameConfig.screenWidth < GameConfig.screenHeight) {
			ScaleUtil.scaleArray(heroHealth, GameConfig.widthPercent);
			ScaleUtil.scaleArray(powerupCooldown, GameConfig.widthPercent);
			ScaleUtil.scaleArray(unitHealth, GameConfig.widthPercent);
			ScaleUtil.scaleArray(unitBuildTime, GameConfig.widthPercent);
			ScaleUtil.scaleArray(heroCooldown, GameConfig.widthPercent);
			ScaleUtil.scaleArray(allySpeed, GameConfig.widthPercent);
			ScaleUtil.scaleArray(unitSpeed, GameConfig.widthPercent);
		} else {
			ScaleUtil.scaleArray(heroHealth, GameConfig.heightPercent);
			ScaleUtil.scaleArray(powerupCooldown, GameConfig.heightPercent);
			ScaleUtil.scaleArray(unitHealth, GameConfig.heightPercent);
			ScaleUtil.scaleArray(unitBuildTime, GameConfig.heightPercent);
			ScaleUtil.scaleArray(heroCooldown, GameConfig.heightPercent);
			ScaleUtil.scaleArray(allySpeed, GameConfig.heightPercent);
			ScaleUtil.scaleArray(unitSpeed, GameConfig.heightPercent);
		}
	}
}
