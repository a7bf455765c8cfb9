/*
 * Plays the fight rules tick by tick through update calls, in GameScreen's order: clear the dead,
 * update the units, then let each behavior collide. Sprites are built from a one-frame sheet text,
 * so no images are read, and hero() also makes the new hero Station.player. Field width is reset
 * to 1000 before each test. Health values are fixed point, so the tests compare multiples of ONE.
 */
package app.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import actors.PlayerUnit;
import app.element.Animation;
import app.element.EffectLoader;
import app.element.ElementList;
import app.element.ElementGroup;
import game.GameConfig;
import menu.ImageCache;
import resource.ResourceLoader;

/**
 * The rules the fights rest on, played tick by tick the way GameScreen.update drives them. Sheets
 * are read without images, so no phone device is needed.
 */
public final class FightRulesTest {
	/**
	 * One health point in fixed point with 14 fraction bits; 15 * ONE is fifteen points.
	 */
	private static final long ONE = 1L << 14;

	@Before
	public void openField() {
		// Runs every test on the same field width, whatever a previous test set.
		GameConfig.groundWidth = 1000;
	}

	// one 20x40 frame; walk, attack (3 frames), die, idle, celebrate
	private static ResourceLoader sheet() {
		ResourceLoader sheet = new ResourceLoader();
		sheet.assign("module 0 0 20 40\nframe 0 -10 -40\nanim 0 0\nanim 0 0 0\nanim 0 0\nanim 0 0\nanim 0 0\n".getBytes(), false);
		return sheet;
	}

	private static PlayerUnit hero(int x) {
		PlayerUnit hero = new PlayerUnit(100, 10);
		hero.init(sheet(), null, x, 300, 0);
		// Code that reads the static player then finds this hero.
		Station.player = hero;
		return hero;
	}

	private static ProjectileSpawn enemy(int x) {
		ProjectileSpawn enemy = new ProjectileSpawn(0, 0, 0, 0);
		enemy.init(sheet(), null, x, 300, 0);
		return enemy;
	}

	@Test
	public void aHitTakesHealthAndTheDeadLeaveTheirList() {
		PlayerUnit hero = hero(100);
		ProjectileSpawn enemy = enemy(120);
		enemy.setHealth(15 * ONE);
		Vector allies = new Vector();
		allies.addElement(hero);
		Vector enemies = new Vector();
		enemies.addElement(enemy);
		Vector behaviors = new Vector();
		Vector none = new Vector();
		long firstHit = -1;
		// The loop stops after 40 ticks, or as soon as the enemy has left its list.
		for (int tick = 0; tick < 40 && enemies.contains(enemy); tick++) {
			// GameScreen's pass over the dead, then the units, then the hits
			for (int i = 0; i < enemies.size(); i++) {
				BaseSprite sprite = (BaseSprite) enemies.elementAt(i);
				if (sprite.getHealth() <= 0L) {
					if (sprite.isDeathPending()) {
						sprite.setStateCode(5);
					}
					if (sprite.isRemovable()) {
						enemies.removeElement(sprite);
						// Steps back after a removal, so the sprite shifted into slot i is not
						// skipped.
						i--;
					}
				}
			}
			hero.update(false, behaviors, none, enemies, none);
			for (int i = 0; i < enemies.size(); i++) {
				((BaseSprite) enemies.elementAt(i)).update(false, behaviors, null, allies, none);
			}
			for (int i = 0; i < behaviors.size(); i++) {
				BaseBehavior behavior = (BaseBehavior) behaviors.elementAt(i);
				behavior.collide(null, null);
				if (behavior.isActive()) {
					// A behavior that is active after collide is dropped the same way, with the
					// index stepped back.
					behaviors.removeElement(behavior);
					i--;
				}
			}
			// Keeps the health seen right after the first hit; the test expects 5 of the 15 points
			// left, so one hit takes 10.
			if (firstHit < 0 && enemy.getHealth() < 15 * ONE) {
				firstHit = enemy.getHealth();
			}
		}
		assertEquals(5 * ONE, firstHit);
		assertTrue(enemy.isDead());
		assertFalse(enemies.contains(enemy));
		assertTrue(hero.getHealth() > 0L);
	}

	@Test
	public void aPowersDamageLandsAtItsFrameOnce() {
		PlayerUnit hero = hero(100);
		ProjectileSpawn near = enemy(160);
		ProjectileSpawn far = enemy(400);
		near.setHealth(30 * ONE);
		far.setHealth(30 * ONE);
		Vector enemies = new Vector();
		enemies.addElement(near);
		enemies.addElement(far);
		CollectPhase power = new CollectPhase();
		power.sprite = animation(6);
		power.hitFrame = 3;
		power.damage = 7 * ONE;
		power.range = 100;
		Vector powers = new Vector();
		powers.addElement(power);
		Vector none = new Vector();
		// With hitFrame 3, near keeps 30 points on ticks 1 and 2, then has 23 (30 less 7) on every
		// later tick, so the damage lands once. Far stands 300 from the hero, beyond the range of
		// 100.
		for (int tick = 1; tick <= 8; tick++) {
			hero.update(false, new Vector(), powers, enemies, none);
			assertEquals("tick " + tick, tick < 3 ? 30 * ONE : 23 * ONE, near.getHealth());
		}
		assertEquals(30 * ONE, far.getHealth());
		// Once played, the power is taken out of its list and the hero is no longer busy.
		assertTrue(powers.isEmpty());
		assertFalse(hero.isBusy());
	}

	@Test
	public void aFieldMarksTheEnemiesWhereItWasCastWhileTheHeroWalksOn() throws Exception {
		ResourceLoader heroSheet = new ResourceLoader();
		heroSheet.assign(ResourceLoader.load("/hero.GT"), false);
		GameConfig.heroResource = heroSheet;
		ImageCache.getInstance().cache(0, heroSheet);
		ElementList effect = EffectLoader.load(ResourceLoader.load("/powerup8.effect"));
		ImageCache.getInstance().clear();
		GameConfig.allyDeathEffects = EffectLoader.load(ResourceLoader.load("/allices_die.effect"));
		PlayerUnit hero = hero(100);
		hero.init(sheet(), null, 100, 300, 10);
		EnemyLayer field = new EnemyLayer();
		field.initialize(2, effect);
		// at the near edge of the field
		ProjectileSpawn enemy = enemy(100 + GameConfig.fieldOffsetX + EffectLoader.findElement(effect, GameConfig.fieldAreaId).getX());
		enemy.setHealth(ONE);
		Vector enemies = new Vector();
		enemies.addElement(enemy);
		Vector powers = new Vector();
		powers.addElement(field);
		hero.keyPressed(Canvas.RIGHT);
		// Runs just the frames up to the hit frame of power 2, the index the field was initialized
		// with.
		for (int tick = 0; tick < GameConfig.powerHitFrames[2]; tick++) {
			hero.update(false, new Vector(), powers, enemies, new Vector());
		}
		assertTrue(hero.getX() > 100);
		assertNotNull(enemy.getOverlayImage());
	}

	@Test
	public void aUnitFindsTheNearTargetInReach() {
		ProjectileSpawn unit = enemy(300);
		ProjectileSpawn far = enemy(100);
		ProjectileSpawn near = enemy(280);
		Vector targets = new Vector();
		targets.addElement(far);
		// Far stands 200 from the unit and is not found; near, 20 away, is found, chosen as the
		// target and puts the unit in state 3.
		assertFalse(unit.findTarget(targets, new Vector(), false));
		targets.addElement(near);
		assertTrue(unit.findTarget(targets, new Vector(), false));
		assertSame(near, unit.getTarget());
		assertEquals(3, unit.getStateCode());
	}

	private static Animation animation(int frames) {
		ElementGroup group = new ElementGroup();
		for (int i = 0; i < frames; i++) {
			// Builds one group with the given number of pages, so the animation has that many
			// frames without images.
			group.getPages().addElement(new Object());
		}
		Animation animation = new Animation();
		animation.getGroups().addElement(group);
		return animation;
	}
}
