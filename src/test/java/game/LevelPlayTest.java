/*
 * Before each test, the second level (index 1) is played in the headless phone. The tests then
 * check the hero's walk, the camera, combat and energy drops. Each check polls the live game
 * objects until a deadline passes, then asserts, so a timeout shows up as a failed assertion
 * rather than a hang.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.arena.BaseSprite;

/**
 * A level's own play: the hero walks, the waves come and fight, and the drops feed the energy.
 */
public final class LevelPlayTest {

	private GameScreen screen;
	private BaseSprite hero;

	/**
	 * Runs before every test, so each one starts from the main menu in a freshly loaded level.
	 */
	@Before
	public void playTheSecondLevel() {
		Phone.toMainMenu();
		Phone.startLevel(1);
		assertTrue(Phone.waitLevelState(19));
		screen = GameScreen.getInstance();
		hero = (BaseSprite) Phone.field(screen, "player");
	}

	private Vector list(String name) {
		return (Vector) Phone.field(screen, name);
	}

	@Test
	public void theHeroWalksWhileARightKeyIsHeld() {
		int x = hero.getX();
		int code = Phone.boot().getKeyCode(Canvas.RIGHT);
		Phone.boot().keyPressed(code);
		Phone.pause(400);
		Phone.boot().keyReleased(code);
		assertTrue(hero.getX() > x);
	}

	@Test
	public void onTheFirstLevelTheViewFollowsTheHeroOnceTheIntroEnds() {
		Phone.toMainMenu();
		Phone.startLevel(0);
		// The first level is awaited in state 34, not 19, before the walk test is reused on its
		// own hero.
		assertTrue(Phone.waitLevelState(34));
		hero = (BaseSprite) Phone.field(GameScreen.getInstance(), "player");
		theHeroWalksWhileARightKeyIsHeld();
		Phone.pause(100);
		// The camera sits a quarter screen behind the hero; for a 360-wide screen that is 90
		// pixels left of the hero's x.
		assertEquals(hero.getX() - GameConfig.screenWidth / 4, GameConfig.camera.getX());
	}

	@Test
	public void aWaveComesAndTheHeroKillsAnEnemy() {
		Vector enemies = list("enemies");
		// The loop ends either when an enemy appears or after 10 seconds, whichever comes first.
		long end = System.currentTimeMillis() + 10000;
		while (enemies.isEmpty() && System.currentTimeMillis() < end) {
			Phone.pause(20);
		}
		BaseSprite enemy = (BaseSprite) enemies.elementAt(0);
		// the hero is the only ally on the field
		assertTrue(list("allies").size() == 1);
		end = System.currentTimeMillis() + 15000;
		while (enemy.getHealth() > 0 && System.currentTimeMillis() < end) {
			Phone.pause(20);
		}
		assertTrue(enemy.getHealth() <= 0);
	}

	@Test
	public void aCollectedDropRaisesTheEnergy() {
		// Zeroed first, so any rise can only come from a drop collected during this test.
		GameConfig.energy = 0;
		long end = System.currentTimeMillis() + 20000;
		while (GameConfig.energy == 0 && System.currentTimeMillis() < end) {
			Phone.pause(20);
		}
		assertTrue(GameConfig.energy > 0);
	}
}
