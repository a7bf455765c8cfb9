package camera;

/**
 * One way of moving the camera. The camera hands each mode its offset once a frame and keeps
 * what the mode returns.
 */
public abstract class CameraMode {

	/**
	 * Returns the offset one frame on from offsetX.
	 */
	abstract int move(int offsetX);

	/**
	 * Returns the offset the view jumps to when the camera starts this mode; by default it stays
	 * where it is.
	 */
	int begin(int offsetX) {
		return offsetX;
	}
}
