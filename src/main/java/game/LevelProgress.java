package game;

/**
 * The waves of the selected level. The tree holds no wave lists, so load builds them from the
 * unit tables: a level sends the first level + 2 enemy types of the tiers it has reached (a new
 * tier every third of the levels), one type per wave in turn, three of a tier 1 type, two of tier
 * 2, one of tier 3, and one more each round; every tenth level adds an enemy tower wave, one per
 * enemy slot at most. The position in the waves is static, so the level screen can reset it
 * without the game screen.
 */
public final class LevelProgress {

	private static int level;
	private static int[] waveTypes;
	private static int[] waveCounts;
	private static int itemWaveCount;
	private static int wave;
	private static int itemWave;
	// enemies handed out by the waves so far
	private static int built;

	/**
	 * Builds the level's waves and fills GameConfig.enemyTypes with its types in type order, -1
	 * after them.
	 */
	public final void load(int level) {
		LevelProgress.level = level;
		int tier = 1 + level * 3 / GameConfig.levelCount;
		int[] types = new int[LevelData.unitTier.length];
		int count = 0;
		for (int t = 0; t < types.length; t++) {
			if (LevelData.unitTier[t] <= tier && count < level + 2) {
				types[count++] = t;
			}
		}
		for (int i = count; i < types.length; i++) {
			types[i] = -1;
		}
		GameConfig.enemyTypes = types;
		waveTypes = new int[3 + level / 5];
		waveCounts = new int[waveTypes.length];
		for (int w = 0; w < waveTypes.length; w++) {
			waveTypes[w] = types[w % count];
			waveCounts[w] = 4 - LevelData.unitTier[waveTypes[w]] + w / count;
		}
		itemWaveCount = Math.min(level / 10, GameConfig.enemySlotPositions.length);
		reset();
	}

	/**
	 * Starts the loaded waves over.
	 */
	public static void reset() {
		wave = 0;
		itemWave = 0;
		built = 0;
	}

	public final boolean isAllWavesSpawned() {
		return wave >= waveTypes.length;
	}

	/**
	 * The number of enemies in the current wave.
	 */
	public final int getWaveCounts() {
		return waveCounts[wave];
	}

	/**
	 * The enemy type of each enemy in the current wave.
	 */
	public final int[] getWaveTypes() {
		return fill(waveTypes[wave]);
	}

	/**
	 * The lane of each enemy, taking the three in turn.
	 */
	public final int[] getWaveLanes() {
		int[] lanes = new int[waveCounts[wave]];
		for (int i = 0; i < lanes.length; i++) {
			lanes[i] = i % 3;
		}
		return lanes;
	}

	/**
	 * The frames each enemy waits after the one before it: its type's build time.
	 */
	public final int[] getWaveDelays() {
		return fill(LevelData.unitBuildTime[waveTypes[wave]]);
	}

	/**
	 * The strength bonus of each enemy: the level number.
	 */
	public final int[] getWaveBoosts() {
		return fill(level);
	}

	private static int[] fill(int value) {
		int[] values = new int[waveCounts[wave]];
		for (int i = 0; i < values.length; i++) {
			values[i] = value;
		}
		return values;
	}

	public final void advanceWave() {
		built += waveCounts[wave];
		wave++;
	}

	public final boolean isAllItemWavesSpawned() {
		return itemWave >= itemWaveCount;
	}

	/**
	 * The number of enemy towers in the current item wave.
	 */
	public final int getItemCounts() {
		return 1;
	}

	/**
	 * The enemy slot of each tower in the current item wave.
	 */
	public final int[] getItemSlots() {
		return new int[] { itemWave };
	}

	/**
	 * The health the enemy towers are placed with, the same as the player's barricades.
	 */
	public static int getItemHealth() {
		return GameConfig.barricadeHealth;
	}

	public final void advanceItemWave() {
		itemWave++;
	}

	public final int getTotalEnemyCount() {
		int total = 0;
		for (int w = 0; w < waveCounts.length; w++) {
			total += waveCounts[w];
		}
		return total;
	}

	/**
	 * The enemies already dealt with: those the waves handed out less the ones still alive or
	 * queued.
	 */
	public final int getClearedCount(int aliveAndQueued) {
		return built - aliveAndQueued;
	}

	/**
	 * startCoins on the first level and coinStep more on each later one, up to maxCoins.
	 */
	public final int getBaseReward() {
		return Math.min(LevelData.startCoins + level * LevelData.coinStep, LevelData.maxCoins);
	}

	/**
	 * The share of bonusPoints that the base's health percent earns.
	 */
	public final int getHealthBonus(int percent) {
		return LevelData.bonusPoints * percent / 100;
	}
}
