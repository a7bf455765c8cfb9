/*
 * Station that gives the player a shield. The first update looks up the shield area in loader
 * once. Each update then fills in the player's shield rect and animation only where they are
 * unset, and switches the shield on.
 */
package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.element.Element;
import app.element.EffectLoader;
import game.GameConfig;

public final class ShieldBehavior extends Station {
	private boolean initialized = false;
	private Element shield;

	public ShieldBehavior() {
	}

	public final void paint(Graphics graphics) {
	}

	public final void update() {
		if (!initialized) {
			shield = EffectLoader.findElement(loader, GameConfig.shieldAreaId);
			initialized = true;
		}
		if (shield != null && player.getShieldRect() == null) {
			player.setShieldRect(shield);
		}
		if (player.getShieldAnimation() == null) {
			player.setShieldAnimation(sprite);
		}
		if (!player.isShieldActive()) {
			player.setShieldActive(true);
		}
	}

	/**
	 * Reports finished at once, and processEvents handles no events.
	 */
	public final boolean isFinished() {
		return true;
	}

	public final boolean processEvents(Vector events) {
		return false;
	}

	/**
	 * Clears the finished flag of each enemy sprite, casting every element to BaseSprite.
	 */
	public final void resetItems(Vector enemies) {
		if (enemies.isEmpty()) {
			return;
		}
		for (int i = 0; i < enemies.size(); i++) {
			BaseSprite element = (BaseSprite) enemies.elementAt(i);
			element.setFinished(false);
		}
	}
}
