package app.ui;

/**
 * The count is public and starts at zero. Nothing here bounds it.
 */
public final class StatCounter {

	public int count = 0;

	public StatCounter() {
	}
}
