package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.appon.util.Util;

import app.ui.DrawHelper;
import game.GameConfig;

public final class SpawnBehavior extends Station {
	private boolean spawned = false;

	public SpawnBehavior() {
	}

	public final void paint(Graphics graphics) {
		DrawHelper.drawAnimationClipped(sprite, graphics, player.getX(), player.getY(), player.getWidth(),
				player.getHeight(), false, false);
	}

	public final void update() {
		sprite.update(false);
	}

	public final boolean isFinished() {
		return sprite.getFrame() >= sprite.getFrameCount();
	}

	/**
	 * One lane is spawned, the first time the frame reaches hitFrame. The spawned flag stops repeats,
	 * and the method always returns false.
	 */
	public final boolean processEvents(Vector events) {
		if (sprite.getFrame() >= hitFrame && !spawned) {
			Util.random(0, 11);
			// Multiplying before dividing keeps precision. With groundHeight 200, the upper bound
			// is groundTop + 150.
			int y = Util.random(GameConfig.groundTop + GameConfig.laneTopOffset,
					GameConfig.groundTop + GameConfig.groundHeight * 3 / 4);
			Lane lane = new Lane(player.getX(), y, loader, GameConfig.laneAnimId, damage);
			screen.addLane(lane);
			spawned = true;
		}
		return false;
	}

	public final void resetItems(Vector enemies) {
	}
}
