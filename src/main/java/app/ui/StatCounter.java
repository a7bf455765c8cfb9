package app.ui;

/**
 * The value is public and starts at zero. Nothing here bounds it.
 */
public final class StatCounter {

	public int toggle = 0;

	public StatCounter() {
	}
}
