package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import menu.ImageLayer;

import org.junit.Test;

import app.ui.HelpPopup;
import app.ui.SlotMenu;
import app.ui.UpgradeScreen;

/**
 * The level list, the hub before a level, equipping a power and buying an upgrade.
 */
public final class HubTest {

	private static ImageLayer hubForm() {
		return (ImageLayer) Phone.field(Phone.field(Phone.boot(), "apuSelectionScreen"), "menuForm");
	}

	@Test
	public void anUnlockedLevelOpensAndALockedOneDoesNot() {
		Phone.toMainMenu();
		LevelData.unlockedLevel = 1;
		Phone.tap(85, 510);
		assertTrue("level list", Phone.waitState(11));
		// the focus starts on the last unlocked level; the one right of it is locked
		Phone.key(Canvas.RIGHT);
		Phone.key(Canvas.FIRE);
		assertEquals(11, GameCanvas.getState());
		Phone.key(Canvas.LEFT);
		Phone.key(Canvas.FIRE);
		assertTrue("hub", Phone.waitState(13));
		assertEquals(1, GameConfig.selectedLevel);
	}

	@Test
	public void aPowerEquippedInTheHubIsInTheLevelsSlotMenu() {
		Phone.toMainMenu();
		// the first power opens with the second level
		LevelData.unlockedLevel = 1;
		GameConfig.selectedLevel = 1;
		GameCanvas.setState(13);
		Phone.tapControl(hubForm(), 9);
		assertTrue("equip powers", Phone.waitState(14));
		// the first power goes into the first slot
		Phone.key(Canvas.FIRE);
		// back, on the left soft key
		Phone.rawKey(-6);
		assertTrue("back in the hub", Phone.waitState(13));
		// saved from here on, also when the game is quit before a level
		assertEquals(0, GameConfig.equippedPowers[0]);
		Phone.tapControl(hubForm(), 8);
		assertTrue("level", Phone.waitState(9));
		SlotMenu slotMenu = (SlotMenu) Phone.field(GameScreen.getInstance(), "slotMenu");
		assertEquals(1, slotMenu.getItems().size());
		assertEquals(0, GameConfig.skillIds[0]);
	}

	@Test
	public void anUpgradeTakesItsCostFromTheCoinsOnlyWhenTheyCoverIt() {
		Phone.toMainMenu();
		GameConfig.selectedLevel = 1;
		GameCanvas.setState(13);
		Phone.tapControl(hubForm(), 53);
		assertTrue("upgrades", Phone.waitState(14));
		Object upgrades = Phone.field(Phone.field(Phone.boot(), "screenManager"), "thirdLayer");
		ImageLayer upgradeForm = (ImageLayer) Phone.field(upgrades, "menuView");
		ImageLayer popupForm = (ImageLayer) Phone.field(Phone.field(upgrades, "upgradeController"), "menu");

		LevelData.coins = 0;
		Phone.tapControl(upgradeForm, 329);
		Phone.tapControl(popupForm, 45);
		assertEquals(0, GameContext.getBlockLevel());

		int cost = ((GameContext) Phone.field(upgrades, "gameContext")).getBlockCost();
		LevelData.coins = cost + 5;
		Phone.tapControl(upgradeForm, 329);
		Phone.tapControl(popupForm, 45);
		assertEquals(1, GameContext.getBlockLevel());
		assertEquals(5, LevelData.coins);
	}

	@Test
	public void theFourthLevelsTutorialPointsAtThePurchasePopupsConfirmButton() {
		Phone.toMainMenu();
		LevelData.unlockedLevel = 3;
		GameConfig.selectedLevel = 3;
		LevelData.coins = 600;
		// nothing bought yet: the tutorial waits for the first purchase
		GameContext.setLevels(new int[GameContext.getLevels().length]);
		GameCanvas.setState(13);
		Phone.tapControl(hubForm(), 53);
		assertTrue("upgrades", Phone.waitState(14));
		UpgradeScreen upgrades = (UpgradeScreen) Phone.field(Phone.field(Phone.boot(), "screenManager"), "thirdLayer");
		Phone.tapControl((ImageLayer) Phone.field(upgrades, "menuView"), 337);
		assertEquals(17, ((HelpPopup) Phone.field(upgrades, "tutorial")).getStep());
		assertEquals(UpgradeScreen.MODE_UPGRADE, UpgradeScreen.mode);
		// the step's pointer over the popup's confirm button is drawn without a throw
		upgrades.paint(Image.createImage(360, 640).getGraphics());
	}
}
