package camera;

/**
 * Holds the view still; started at an offset, the view jumps there.
 */
public class InputState extends CameraMode {

	int x;

	public final void start(int x) {
		this.x = x;
	}

	int begin(int offsetX) {
		return x;
	}

	int move(int offsetX) {
		return offsetX;
	}
}
