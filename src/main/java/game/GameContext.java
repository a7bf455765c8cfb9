package game;

/**
 * The shop's upgrade model: the levels of the nine buildings, block, speed, armor, the eight
 * power rows and coins, with their costs, caps and the values a purchase moves between. Levels
 * are held statically, as they belong to the saved progress; purchases are paid from
 * LevelData.coins.
 */
public final class GameContext {

	private static int[] buildingLevels = new int[LevelData.heroPrice.length];
	private static int[] rowLevels = new int[LevelData.powerupPrice.length];
	private static int blockLevel;
	private static int speedLevel;
	private static int armorLevel;
	private static int coinsLevel;

	private static int maxBuildingLevel;

	/**
	 * Sets the cap of the building levels.
	 */
	public final void setMaxBuildingLevel(int maxBuildingLevel) {
		GameContext.maxBuildingLevel = maxBuildingLevel;
	}

	public static int getBuildingLevel(int i) {
		return buildingLevels[i];
	}

	public static int getBlockLevel() {
		return blockLevel;
	}

	public static int getSpeedLevel() {
		return speedLevel;
	}

	public static int getArmorLevel() {
		return armorLevel;
	}

	public static int getRowLevel(int i) {
		return rowLevels[i];
	}

	public static int getCoinsLevel() {
		return coinsLevel;
	}

	/**
	 * True once anything has been bought; the upgrade tutorial waits for the first purchase.
	 */
	public static boolean isBusy() {
		int sum = blockLevel + speedLevel + armorLevel + coinsLevel;
		for (int i = 0; i < buildingLevels.length; i++) {
			sum += buildingLevels[i];
		}
		for (int i = 0; i < rowLevels.length; i++) {
			sum += rowLevels[i];
		}
		return sum > 0;
	}

	/**
	 * True while some purchase is below its cap and within the coins held.
	 */
	public static boolean isUpgradeAvailable() {
		for (int i = 0; i < buildingLevels.length; i++) {
			if (buildingLevels[i] < maxBuildingLevel && buildingCost(i) <= LevelData.coins) {
				return true;
			}
		}
		for (int i = 0; i < rowLevels.length; i++) {
			if (rowLevels[i] < GameConfig.maxRowLevel && rowCost(i) <= LevelData.coins) {
				return true;
			}
		}
		return blockLevel < GameConfig.maxBlockLevel && blockCost() <= LevelData.coins
				|| speedLevel < GameConfig.maxUnitLevel && LevelData.unitPrice[speedLevel] <= LevelData.coins
				|| armorLevel < GameConfig.maxUnitLevel && LevelData.unitPrice[armorLevel] <= LevelData.coins
				|| coinsLevel < GameConfig.maxCoinsLevel && coinsCost() <= LevelData.coins;
	}

	// costs: the table's price for each level to come, times that level

	private static int buildingCost(int i) {
		return LevelData.heroPrice[i] * (buildingLevels[i] + 1);
	}

	private static int rowCost(int i) {
		return LevelData.powerupPrice[i] * (rowLevels[i] + 1);
	}

	private static int blockCost() {
		return LevelData.bonusPoints * (blockLevel + 1);
	}

	private static int coinsCost() {
		return LevelData.maxCoins * (coinsLevel + 1);
	}

	public final int getBuildingCost(int i) {
		return buildingCost(i);
	}

	public final int getBlockCost() {
		return blockCost();
	}

	public final int getSpeedCost() {
		return LevelData.unitPrice[speedLevel];
	}

	public final int getArmorCost() {
		return LevelData.unitPrice[armorLevel];
	}

	public final int getRowCost(int i) {
		return rowCost(i);
	}

	public final int getCoinsCost() {
		return coinsCost();
	}

	public final int getMaxBuildingLevel() {
		return maxBuildingLevel;
	}

	public final int getMaxBlockLevel() {
		return GameConfig.maxBlockLevel;
	}

	/**
	 * The cap of both speed and armor; speedIcons and armorIcons hold one icon per level up to it.
	 */
	public final int getMaxUnitLevel() {
		return GameConfig.maxUnitLevel;
	}

	public final int getMaxRowLevel() {
		return GameConfig.maxRowLevel;
	}

	public final int getMaxCoinsLevel() {
		return GameConfig.maxCoinsLevel;
	}

	// Next values are pairs of the value now and after the purchase, in the popup's label order:
	// health and damage for a building, duration and power for a power row. Each level adds
	// LevelData.stepSize percent of the base value.

	private static int grow(int base, int level) {
		return base + base * level * LevelData.stepSize / 100;
	}

	public final int[] getBuildingNextValue(int i) {
		int level = buildingLevels[i];
		return new int[] { grow(LevelData.heroHealth[i], level), grow(LevelData.heroHealth[i], level + 1),
				grow(LevelData.heroDamage[i], level), grow(LevelData.heroDamage[i], level + 1) };
	}

	public final int[] getRowNextValue(int i) {
		int level = rowLevels[i];
		return new int[] { grow(LevelData.powerupDuration[i], level), grow(LevelData.powerupDuration[i], level + 1),
				grow(LevelData.powerTable[i], level), grow(LevelData.powerTable[i], level + 1) };
	}

	// block, speed and armor give a bonus of stepSize percent per level

	public final int[] getBlockNextValue() {
		return new int[] { blockLevel * LevelData.stepSize, (blockLevel + 1) * LevelData.stepSize };
	}

	public final int[] getSpeedNextValue() {
		return new int[] { speedLevel * LevelData.stepSize, (speedLevel + 1) * LevelData.stepSize };
	}

	public final int[] getArmorNextValue() {
		return new int[] { armorLevel * LevelData.stepSize, (armorLevel + 1) * LevelData.stepSize };
	}

	/**
	 * The bonus percent on level rewards and the coins it adds to each step of the base reward.
	 */
	public final int[] getCoinsNextValue() {
		return new int[] { coinsLevel * LevelData.stepSize, (coinsLevel + 1) * LevelData.stepSize,
				coinsLevel * LevelData.coinStep, (coinsLevel + 1) * LevelData.coinStep };
	}

	// purchases: each pays its cost from the coins and raises the level by one, and does nothing
	// at the cap or when the coins do not cover the cost

	public final void purchaseBuilding(int i) {
		if (buildingLevels[i] < maxBuildingLevel && pay(buildingCost(i))) {
			buildingLevels[i]++;
		}
	}

	public final void purchaseBlock() {
		if (blockLevel < GameConfig.maxBlockLevel && pay(blockCost())) {
			blockLevel++;
		}
	}

	public final void upgradeSpeed() {
		if (speedLevel < GameConfig.maxUnitLevel && pay(LevelData.unitPrice[speedLevel])) {
			speedLevel++;
		}
	}

	public final void upgradeArmor() {
		if (armorLevel < GameConfig.maxUnitLevel && pay(LevelData.unitPrice[armorLevel])) {
			armorLevel++;
		}
	}

	public final void upgradeRow(int i) {
		if (rowLevels[i] < GameConfig.maxRowLevel && pay(rowCost(i))) {
			rowLevels[i]++;
		}
	}

	public final void purchaseCoins() {
		if (coinsLevel < GameConfig.maxCoinsLevel && pay(coinsCost())) {
			coinsLevel++;
		}
	}

	private static boolean pay(int cost) {
		if (cost > LevelData.coins) {
			return false;
		}
		LevelData.coins -= cost;
		return true;
	}

	/**
	 * Every level in the saved game's order: the buildings, the power rows, block, speed, armor
	 * and coins.
	 */
	public static int[] getLevels() {
		int[] levels = new int[buildingLevels.length + rowLevels.length + 4];
		System.arraycopy(buildingLevels, 0, levels, 0, buildingLevels.length);
		System.arraycopy(rowLevels, 0, levels, buildingLevels.length, rowLevels.length);
		int n = buildingLevels.length + rowLevels.length;
		levels[n] = blockLevel;
		levels[n + 1] = speedLevel;
		levels[n + 2] = armorLevel;
		levels[n + 3] = coinsLevel;
		return levels;
	}

	public static void setLevels(int[] levels) {
		System.arraycopy(levels, 0, buildingLevels, 0, buildingLevels.length);
		System.arraycopy(levels, buildingLevels.length, rowLevels, 0, rowLevels.length);
		int n = buildingLevels.length + rowLevels.length;
		blockLevel = levels[n];
		speedLevel = levels[n + 1];
		armorLevel = levels[n + 2];
		coinsLevel = levels[n + 3];
	}
}
