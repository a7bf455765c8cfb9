package camera;

import app.arena.BaseSprite;

/**
 * Keeps the target sprite a set distance from the left edge of the view.
 */
public final class FollowState extends CameraMode {

	private BaseSprite target;
	private int margin;

	public final void setTarget(BaseSprite target, int margin) {
		this.target = target;
		this.margin = margin;
	}

	int begin(int offsetX) {
		return target.getX() - margin;
	}

	int move(int offsetX) {
		return Camera.approach(offsetX, target.getX() - margin);
	}
}
