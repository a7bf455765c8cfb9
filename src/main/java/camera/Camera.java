package camera;

import app.arena.BaseSprite;
import event.StateEvent;
import game.GameConfig;

/**
 * The horizontal view into the level. Everything in the world is drawn at its x minus
 * getX(). The offset stays between 0 and groundWidth less one screen width.
 */
public final class Camera {

	private int offsetX;
	private CameraMode mode;

	public final void update() {
		if (mode != null) {
			offsetX = clamp(mode.move(offsetX));
		}
	}

	public final int getX() {
		return offsetX;
	}

	/**
	 * Switches to the mode and jumps to the offset the mode starts from.
	 */
	public final void startMode(CameraMode mode) {
		this.mode = mode;
		offsetX = clamp(mode.begin(offsetX));
	}

	/**
	 * Switches to the mode; the view moves on from where it is.
	 */
	public final void setMode(CameraMode mode) {
		this.mode = mode;
	}

	public final CameraMode getMode() {
		return mode;
	}

	/**
	 * Starts following the sprite at once, a quarter of the screen from the left edge.
	 */
	public final void follow(BaseSprite sprite) {
		GameConfig.followMode.setTarget(sprite, GameConfig.screenWidth >> 2);
		startMode(GameConfig.followMode);
	}

	/**
	 * Called with the owner's state when a unit is about to be placed; the view pans to the slots
	 * until a mode is set again.
	 */
	public final void panToSlots(StateEvent event) {
		setMode(GameConfig.slotPanMode);
	}

	static int clamp(int offsetX) {
		int max = GameConfig.groundWidth - GameConfig.screenWidth;
		if (offsetX > max) {
			offsetX = max;
		}
		return offsetX < 0 ? 0 : offsetX;
	}

	/**
	 * One frame of a pan from offsetX towards target, an eighth of the screen width at most.
	 */
	static int approach(int offsetX, int target) {
		int step = GameConfig.screenWidth >> 3;
		if (offsetX < target) {
			return offsetX + step < target ? offsetX + step : target;
		}
		return offsetX - step > target ? offsetX - step : target;
	}
}
