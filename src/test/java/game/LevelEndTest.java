package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import menu.ImageLayer;
import menu.UiFactory;

import org.junit.Test;

import app.arena.BaseSprite;
import app.arena.FixedTimer;
import app.ui.SlotMenu;

/**
 * Powers, placing and removing units, the pause menu, and how a level is won or lost.
 */
public final class LevelEndTest {

	/** Equips the first power or unit in the hub (control 9 or 25) and plays the level. */
	private static GameScreen playWith(int level, int equipControl) {
		Phone.toMainMenu();
		LevelData.unlockedLevel = 3;
		GameConfig.selectedLevel = level;
		GameCanvas.setState(13);
		ImageLayer hub = (ImageLayer) Phone.field(Phone.field(Phone.boot(), "apuSelectionScreen"), "menuForm");
		Phone.tapControl(hub, equipControl);
		Phone.key(Canvas.FIRE);
		Phone.rawKey(-6);
		Phone.waitState(13);
		Phone.tapControl(hub, 8);
		assertTrue(Phone.waitLevelState(19));
		return GameScreen.getInstance();
	}

	private static Vector list(GameScreen screen, String name) {
		return (Vector) Phone.field(screen, name);
	}

	/** Opens the slot menu on the unit below its first row and confirms the lane the key moves to. */
	private static void placeUnit(int laneKey) {
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.key(laneKey);
		Phone.key(Canvas.FIRE);
	}

	@Test
	public void aPowerHitsTheEnemiesInItsReach() {
		// the power is ready as soon as the level starts
		LevelData.powerupCooldown[0] = 1;
		GameScreen screen = playWith(3, 9);
		BaseSprite hero = (BaseSprite) Phone.field(screen, "player");
		// the base holds out while the test waits for an enemy
		((GameItem) list(screen, "allyItems").elementAt(0)).setHealth(1000L << 14);
		Vector enemies = list(screen, "enemies");
		app.arena.FixedTimer cooldown = (app.arena.FixedTimer) ((app.ui.SlotMenu) Phone.field(screen, "slotMenu")).getItems().elementAt(0);
		long end = System.currentTimeMillis() + 40000;
		BaseSprite enemy = null;
		while (enemy == null && System.currentTimeMillis() < end) {
			for (int i = 0; i < enemies.size() && cooldown.isExpired(); i++) {
				BaseSprite e = (BaseSprite) enemies.elementAt(i);
				if (e.getHealth() > 0 && e.getX() >= hero.getX() && e.getX() <= hero.getX() + 60) {
					enemy = e;
				}
			}
			Phone.pause(5);
		}
		// strong enough to outlive the hero's blows until the bomb goes off
		enemy.setHealth(1000L << 14);
		// the slot menu opens on the power
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.FIRE);
		assertEquals(1, screen.getPlayerBehaviors().size());
		// the bomb marks what it damages until it ends
		boolean hit = false;
		end = System.currentTimeMillis() + 5000;
		while (!hit && System.currentTimeMillis() < end) {
			hit = enemy.isFinished();
			Phone.pause(5);
		}
		assertTrue(hit);
	}

	@Test
	public void aUnitIsPlacedForItsCostAndRemovedFromItsLane() {
		GameScreen screen = playWith(3, 25);
		Vector items = list(screen, "allyItems");
		int cost = GameConfig.energyCosts[GameConfig.selectedUnits[0]];
		GameConfig.energy = cost - 1;
		// the menu opens on its first row; the unit is below
		Phone.key(Canvas.FIRE);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		assertEquals("too little energy", 19, GameScreen.getState());
		GameConfig.energy = cost;
		Phone.key(Canvas.FIRE);
		assertEquals("lane chooser", 22, GameScreen.getState());
		Phone.key(Canvas.FIRE);
		assertTrue(Phone.waitLevelState(19));
		assertEquals(2, items.size());
		assertEquals(0, GameConfig.energy);

		// the same lane again is taken, so its unit can be removed
		GameConfig.energy = cost;
		placeUnit(Canvas.LEFT);
		assertTrue(Phone.waitLevelState(27));
		Phone.key(Canvas.FIRE);
		assertTrue(Phone.waitLevelState(19));
		assertEquals(1, items.size());
	}

	@Test
	public void onTheThirdLevelOnlyTheTutorialsPlacementIsFree() {
		playWith(2, 25);
		// the hint leads from the unit to a lane
		placeUnit(Canvas.RIGHT);
		assertTrue(Phone.waitLevelState(19));
		GameConfig.energy = LevelData.heroEnergyCosts[GameConfig.selectedUnits[0]];
		placeUnit(Canvas.LEFT);
		assertTrue(Phone.waitLevelState(19));
		assertEquals(3, list(GameScreen.getInstance(), "allyItems").size());
		assertEquals(0, GameConfig.energy);
	}

	@Test
	public void pauseThenResumeContinuesTheLevel() {
		Phone.toMainMenu();
		Phone.startLevel(3);
		assertTrue(Phone.waitLevelState(19));
		Phone.rawKey(-7);
		assertEquals(23, GameScreen.getState());
		BaseSprite hero = (BaseSprite) Phone.field(GameScreen.getInstance(), "player");
		long health = hero.getHealth();
		Phone.pause(1500);
		assertEquals(health, hero.getHealth());
		Phone.tapControl((ImageLayer) Phone.field(Phone.field(GameScreen.getInstance(), "menuScreen"), "menu"), 3);
		assertEquals(19, GameScreen.getState());
	}

	@Test
	public void aWonLevelGivesStarsAndUnlocksTheNext() {
		Phone.toMainMenu();
		LevelData.unlockedLevel = 3;
		Phone.startLevel(3);
		assertTrue(Phone.waitLevelState(19));
		GameScreen screen = GameScreen.getInstance();
		Vector enemies = list(screen, "enemies");
		Vector enemyItems = list(screen, "enemyItems");
		// every enemy falls as it comes, so the base keeps all its health
		long end = System.currentTimeMillis() + 60000;
		while (GameScreen.getState() == 19 && System.currentTimeMillis() < end) {
			for (int i = 0; i < enemies.size(); i++) {
				((BaseSprite) enemies.elementAt(i)).setHealth(0);
			}
			for (int i = 0; i < enemyItems.size(); i++) {
				((GameItem) enemyItems.elementAt(i)).setHealth(0);
			}
			Phone.pause(20);
		}
		assertTrue("win screen", Phone.waitLevelState(21));
		assertEquals(3, ((IntegerRecord) GameConfig.levelRecords.elementAt(3)).getValue());
		assertEquals(4, LevelData.unlockedLevel);

		// after the last level there is no next one, and the screen still leads to the menu
		GameConfig.selectedLevel = GameConfig.levelCount - 1;
		ImageLayer win = (ImageLayer) Phone.field(Phone.field(screen, "levelSelectScreen"), "menuRoot");
		end = System.currentTimeMillis() + 10000;
		while (!((ImageLayer) UiFactory.findControl(win, 2)).isEnabled() && System.currentTimeMillis() < end) {
			Phone.pause(20);
		}
		Phone.tapControl(win, 3);
		assertEquals(21, GameScreen.getState());
		Phone.tapControl(win, 4);
		assertTrue(Phone.waitState(4));
	}

	@Test
	public void aPowerFiresOnlyWhenTheTapEndsOnItsSlot() {
		LevelData.powerupCooldown[0] = 1;
		GameScreen screen = playWith(3, 9);
		SlotMenu menu = (SlotMenu) Phone.field(screen, "slotMenu");
		FixedTimer cooldown = (FixedTimer) menu.getItems().elementAt(0);
		long end = System.currentTimeMillis() + 10000;
		while (!cooldown.isExpired() && System.currentTimeMillis() < end) {
			Phone.pause(20);
		}
		// inside the power's box, on the row above the units
		int x = ((Integer) Phone.field(menu, "startX")).intValue() + 2;
		int y = ((Integer) Phone.field(menu, "bottomY")).intValue() - ((Integer) Phone.field(menu, "gap")).intValue()
				- 2 * GameConfig.bottomLockBoxSprite.getImage().getHeight() + 2;
		Phone.boot().pointerPressed(x, y);
		Phone.boot().pointerReleased(x, 10);
		assertEquals(0, screen.getPlayerBehaviors().size());
		Phone.tap(x, y);
		assertEquals(1, screen.getPlayerBehaviors().size());
	}

	@Test
	public void aLostLevelShowsTheLoseScreenAndRetryRestartsIt() {
		Phone.toMainMenu();
		Phone.startLevel(3);
		assertTrue(Phone.waitLevelState(19));
		GameItem base = (GameItem) list(GameScreen.getInstance(), "allyItems").elementAt(0);
		base.setHealth(0);
		assertTrue("lose screen", Phone.waitLevelState(20));
		Phone.tapControl((ImageLayer) Phone.field(Phone.field(GameScreen.getInstance(), "loseScreen"), "scene"), 3);
		assertTrue(Phone.waitLevelState(19));
		base = (GameItem) list(GameScreen.getInstance(), "allyItems").elementAt(0);
		assertTrue(base.getHealth() > 0);
	}
}
