package app.ui;

/**
 * index starts at 0 and limit at 10. Nothing here keeps index below limit.
 */
public final class SelectionState {
	public int index = 0;
	public int limit = 10;
}
