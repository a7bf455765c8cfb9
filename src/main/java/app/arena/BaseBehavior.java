package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.element.Animation;
import app.entity.Target;
import game.GameConfig;
import game.GameScreen;
import game.MovingItem;
import game.HeroItem;
import game.StaticItem;
import arena.ProgressSprite;
import actors.PlayerUnit;

public abstract class BaseBehavior {

	protected boolean active = false;
	protected Vector hitList;
	protected int x;
	protected int y;
	protected int height;
	protected int width;
	protected long timer;
	protected int world;
	protected int view;
	protected Target targetFrame;
	protected Target actorFrame;
	protected Animation sprite;
	protected Animation sprite2;

	public static GameScreen sharedState;

	public abstract void update(Vector enemies, Vector items);

	public abstract void draw(Graphics graphics);

	public abstract boolean collide(Vector enemies, Vector items);

	private int frameStart;
	private int frameEnd;

	public final void init(long timer, Target actor, Vector hitList, Target target) {
		actorFrame = actor;
		this.hitList = hitList;
		targetFrame = target;
		this.timer = timer;
		// The target sets frameStart and the actor sets frameEnd.
		frameStart = classify(targetFrame);
		frameEnd = classify(actorFrame);

		try {
			sprite = GameConfig.allyDeathEffects.copyAnimation(GameConfig.hitEffectAnimId);
			sprite.reset();
			sprite2 = GameConfig.winEffects.copyAnimation(GameConfig.menuGapF);
			sprite2.reset();
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * PlayerUnit is tested before ProjectileSpawn, so a type that is both gets 2. A null, an
	 * unknown type, or a MovingItem whose type is neither 1 nor 2 returns -1.
	 */
	private static int classify(Target actor) {
		if (actor != null) {
			if (actor instanceof ProgressSprite) {
				return 0;
			}
			if (actor instanceof PlayerUnit) {
				return 2;
			}
			if (actor instanceof ProjectileSpawn) {
				return 1;
			}
			if (actor instanceof MovingItem) {
				MovingItem enemy = (MovingItem) actor;
				if (enemy.getType() == 2) {
					return 3;
				}
				if (enemy.getType() == 1) {
					return 4;
				}
			} else if (actor instanceof StaticItem || actor instanceof HeroItem) {
				return 5;
			}
		}
		return -1;
	}

	/**
	 * A set actor decides alone, and the hit list is checked only when the actor is null.
	 */
	public final boolean hasShieldTarget() {
		if (actorFrame != null) {
			return actorFrame instanceof PlayerUnit;
		}
		if (hitList == null || hitList.isEmpty()) {
			return false;
		}
		for (int i = 0; i < hitList.size(); i++) {
			Target target = (Target) hitList.elementAt(i);
			if (target instanceof PlayerUnit) {
				return true;
			}
		}
		return false;
	}

	public final boolean isActive() {
		return active;
	}

	public final int getSide() {
		return frameStart;
	}

	public final int getKind() {
		return frameEnd;
	}
}
