/*
 * Checks that progress outlives the in-memory state, and that a MIDlet pause stops a level.
 * restart clears the static unlocked level, coins and upgrade levels, then calls loadGame. Any
 * value that comes back must therefore come from what loadGame reads. Each test records its values
 * just before the restart and compares them afterwards. The last test pauses and starts the MIDlet
 * through MicroEmulator's bridge.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import menu.ImageLayer;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import app.arena.BaseSprite;
import com.appon.legendvszombies.LegendVsZombiesMidlet;

/**
 * The saved game outlives the running MIDlet, and minimising the phone pauses a level.
 */
public final class SaveTest {

	/** What the MIDlet's start reads, after everything held in memory is forgotten. */
	private static void restart() {
		// Zeroed so that a stale in-memory value cannot pass the later assertions.
		LevelData.unlockedLevel = 0;
		LevelData.coins = 0;
		GameContext.setLevels(new int[GameContext.getLevels().length]);
		LegendVsZombiesMidlet.loadGame();
	}

	@Test
	public void aWonLevelIsThereAfterARestart() {
		Phone.toMainMenu();
		LevelData.unlockedLevel = 3;
		Phone.startLevel(3);
		assertTrue(Phone.waitLevelState(19));
		// the level ends once its waves are spent and the field is empty
		Vector enemies = (Vector) Phone.field(GameScreen.getInstance(), "enemies");
		// Every 20 ms each enemy is set to zero health, for up to 90 seconds, until the win state
		// 21 is reached.
		long end = System.currentTimeMillis() + 90000;
		while (GameScreen.getState() != 21 && System.currentTimeMillis() < end) {
			for (int i = 0; i < enemies.size(); i++) {
				((BaseSprite) enemies.elementAt(i)).setHealth(0);
			}
			Phone.pause(20);
		}
		assertEquals(21, GameScreen.getState());
		// Read after the win, so the restart must also bring back the level's coin reward.
		int coins = LevelData.coins;
		restart();
		assertEquals(4, LevelData.unlockedLevel);
		assertEquals(coins, LevelData.coins);
		assertEquals(3, ((IntegerRecord) GameConfig.levelRecords.elementAt(3)).getValue());
	}

	@Test
	public void aPurchaseIsThereAfterARestart() {
		Phone.toMainMenu();
		GameConfig.selectedLevel = 1;
		GameCanvas.setState(13);
		Phone.tapControl((ImageLayer) Phone.field(Phone.field(Phone.boot(), "apuSelectionScreen"), "menuForm"), 53);
		assertTrue(Phone.waitState(14));
		Object upgrades = Phone.field(Phone.field(Phone.boot(), "screenManager"), "thirdLayer");
		// Enough coins that the purchase is never refused for cost.
		LevelData.coins = 100000;
		Phone.tapControl((ImageLayer) Phone.field(upgrades, "menuView"), 337);
		Phone.tapControl((ImageLayer) Phone.field(Phone.field(upgrades, "upgradeController"), "menu"), 45);
		assertEquals(1, GameContext.getSpeedLevel());
		int coins = LevelData.coins;
		restart();
		assertEquals(1, GameContext.getSpeedLevel());
		assertEquals(coins, LevelData.coins);
	}

	/** The window's minimise and restore, as the host passes them on. */
	@Test
	public void minimisingThePhonePausesALevel() throws Exception {
		Phone.toMainMenu();
		Phone.startLevel(3);
		assertTrue(Phone.waitLevelState(19));
		MIDletAccess midlet = MIDletBridge.getMIDletAccess(LegendVsZombiesMidlet.getInstance());
		midlet.pauseApp();
		// pauseApp alone switches the level into state 23, the pause menu.
		assertEquals(23, GameScreen.getState());
		midlet.startApp();
		Phone.pause(300);
		// startApp does not resume the level: 300 ms later it is still paused.
		assertEquals(23, GameScreen.getState());
	}
}
