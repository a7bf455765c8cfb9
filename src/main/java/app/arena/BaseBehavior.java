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
	protected int currentY;
	protected int currentX;
	protected long damage;
	protected int startX;
	protected int startY;
	protected Target attacker;
	protected Target victim;
	protected Animation hitEffect;
	protected Animation itemHitEffect;

	public static GameScreen screen;

	public abstract void update(Vector enemies, Vector items);

	public abstract void draw(Graphics graphics);

	public abstract boolean collide(Vector enemies, Vector items);

	private int side;
	private int kind;

	public final void init(long damage, Target victim, Vector hitList, Target attacker) {
		this.victim = victim;
		this.hitList = hitList;
		this.attacker = attacker;
		this.damage = damage;
		// The attacker sets side and the victim sets kind.
		side = classify(attacker);
		kind = classify(victim);

		try {
			hitEffect = GameConfig.allyDeathEffects.copyAnimation(GameConfig.hitEffectAnimId);
			hitEffect.reset();
			itemHitEffect = GameConfig.winEffects.copyAnimation(GameConfig.itemHitEffectAnimId);
			itemHitEffect.reset();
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
	 * A set victim decides alone, and the hit list is checked only when the victim is null.
	 */
	public final boolean hasShieldTarget() {
		if (victim != null) {
			return victim instanceof PlayerUnit;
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
		return side;
	}

	public final int getKind() {
		return kind;
	}
}
