package camera;

/**
 * Pans the view back to the start of the level, where the player's base stands, and holds it
 * there.
 */
public final class IdleState extends InputState {

	int move(int offsetX) {
		return Camera.approach(offsetX, 0);
	}
}
