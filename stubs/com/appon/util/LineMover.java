// Replaces the maker's com.appon.util.LineMover: moves a point from a start along a heading
// (dx, dy), covering that vector once every STEPS calls of step(). It has no end; the caller
// decides when to stop.
package com.appon.util;

public final class LineMover {
	private static final int STEPS = 10;

	private int startX, startY, dx, dy;
	private int count;

	public final void start(int x, int y, int dx, int dy) {
		startX = x;
		startY = y;
		this.dx = dx;
		this.dy = dy;
		count = 0;
	}

	public final void step() {
		count++;
	}

	public final int getX() {
		return startX + dx * count / STEPS;
	}

	public final int getY() {
		return startY + dy * count / STEPS;
	}
}
