package camera;

/**
 * Pans the view to a set offset and stays there, as the first level's intro does towards the
 * enemy base.
 */
public final class FontState extends CameraMode {

	private int target;
	private int current;

	public final void setPosition(int position) {
		this.target = position;
	}

	/**
	 * Where the pan has got to.
	 */
	public final int getPosition() {
		return current;
	}

	int move(int offsetX) {
		current = Camera.approach(offsetX, Camera.clamp(target));
		return current;
	}
}
