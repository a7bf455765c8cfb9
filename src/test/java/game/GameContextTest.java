/*
 * Checks GameContext's purchases against the shared static LevelData.coins. A purchase that is
 * paid for raises its level by one and takes exactly its cost. A purchase short of coins, or past
 * the cap, leaves both the level and the coins unchanged. Levels persist across tests, so each
 * test reads the starting level first.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameContextTest {

	private final GameContext shop = new GameContext();

	@Test
	public void purchaseRaisesLevelAndTakesCost() {
		shop.setMaxBuildingLevel(9);
		int level = GameContext.getBuildingLevel(2);
		int cost = shop.getBuildingCost(2);
		// Five coins over the cost, so exactly 5 must remain after the purchase.
		LevelData.coins = cost + 5;
		shop.purchaseBuilding(2);
		assertEquals(level + 1, GameContext.getBuildingLevel(2));
		assertEquals(5, LevelData.coins);
	}

	@Test
	public void noPurchaseBeyondTheCoins() {
		int level = GameContext.getRowLevel(1);
		LevelData.coins = shop.getRowCost(1) - 1;
		shop.upgradeRow(1);
		assertEquals(level, GameContext.getRowLevel(1));
		assertEquals(shop.getRowCost(1) - 1, LevelData.coins);
	}

	@Test
	public void noPurchaseBeyondTheCap() {
		LevelData.coins = 1000000;
		// Buys up to the cap with coins to spare, so only the cap can refuse the extra upgrade.
		while (GameContext.getArmorLevel() < shop.getMaxUnitLevel()) {
			shop.upgradeArmor();
		}
		int coins = LevelData.coins;
		shop.upgradeArmor();
		assertEquals(shop.getMaxUnitLevel(), GameContext.getArmorLevel());
		assertEquals(coins, LevelData.coins);
	}
}
