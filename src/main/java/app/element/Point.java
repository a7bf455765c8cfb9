package app.element;

/**
 * A scratch x, y pair for element transforms.
 */
public final class Point {
	public int x;
	public int y;

	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
