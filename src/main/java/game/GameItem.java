package game;

import app.element.Animation;
import app.entity.Target;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import resource.ResourceLoader;
import app.element.ElementList;

/**
 * A field item: the bases, the placed units and the towers. Health and power are in fixed point
 * with 14 fraction bits, like the sprites' health. A spawning item adds a unit of its kind every
 * spawnInterval calls of setTargets, built from its sheet and its effects.
 */
public abstract class GameItem implements Target {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int kind;
	protected ResourceLoader sheet;
	protected ElementList effects;
	protected int spawnCounter;
	protected int spawnInterval;
	protected long health;
	protected long maxHealth;
	protected long power;
	private int lane;
	private int slot;
	private Animation hitEffect;

	public abstract void setTargets(Vector units);

	public abstract void update(boolean busy, Vector behaviors, Vector opponents);

	public abstract void draw(Graphics g);

	public abstract boolean isRemovable();

	public abstract boolean isDestroying();

	public abstract void destroy(boolean selected);

	/**
	 * Spawners pass an interval and lane -1; shooters pass interval -1, lane 0 and a power.
	 */
	public final void init(ResourceLoader sheet, ElementList effects, int x, int y, int spawnInterval, int kind, int lane,
			int health, int power) {
		this.sheet = sheet;
		this.effects = effects;
		this.x = x;
		this.y = y;
		this.spawnInterval = spawnInterval;
		this.kind = kind;
		this.lane = lane;
		this.health = health;
		this.maxHealth = health;
		this.power = power;
		this.spawnCounter = 0;
	}

	protected final boolean shouldSpawn() {
		return this.spawnCounter >= this.spawnInterval;
	}

	/**
	 * Plays the last hit effect on to its end.
	 */
	protected final void updateState() {
		if (this.hitEffect != null) {
			this.hitEffect.update(false);
			if (this.hitEffect.getFrame() >= this.hitEffect.getFrameCount()) {
				this.hitEffect = null;
			}
		}
	}

	public final long getPower() {
		return this.power;
	}

	public final long getMaxHealth() {
		return this.maxHealth;
	}

	public final boolean isDead() {
		return this.health <= 0;
	}

	public final int getHalfWidth() {
		return this.width >> 1;
	}

	public final int getSlot() {
		return this.slot;
	}

	public final void setSlot(int slot) {
		this.slot = slot;
	}

	public final int getLane() {
		return this.lane;
	}

	public final long getHealth() {
		return this.health;
	}

	public final void setHealth(long health) {
		this.health = health;
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	/**
	 * Items fire on a fixed interval, so they never wait on a landed hit and are never ready.
	 */
	public final boolean isPending() {
		return false;
	}

	public final void setPending(boolean pending) {
	}

	public final boolean isActive() {
		return false;
	}

	public final void setHitEffect(Animation effect) {
		this.hitEffect = effect;
	}
}
