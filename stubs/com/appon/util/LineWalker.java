// Replaces the maker's com.appon.util.LineWalker: walks the points of a straight line from one
// end to the other, a given number of steps at a time along its longer axis.
package com.appon.util;

public final class LineWalker {
	private int startX, startY, dx, dy;
	private int length;
	private int position;
	private int x, y;

	public final void init(int x1, int y1, int x2, int y2) {
		startX = x1;
		startY = y1;
		dx = x2 - x1;
		dy = y2 - y1;
		length = Math.max(Math.abs(dx), Math.abs(dy));
		position = 0;
		x = x1;
		y = y1;
	}

	/** Moves steps points on, stopping at the far end. */
	public final void step(int steps) {
		position = Math.min(position + steps, length);
		if (length != 0) {
			x = startX + dx * position / length;
			y = startY + dy * position / length;
		}
	}

	public final boolean isFinished() {
		return position >= length;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
