package app.ui;

/**
 * count starts at 0 and limit at 10. Nothing here keeps count below limit.
 */
public final class SelectionState {
	public int count = 0;
	public int limit = 10;
}
