// Replaces the maker's com.appon.util helpers that callers spread over Util, GameUtil, InputUtil,
// KeyUtil, KeyHelper, KeyCodes, GraphicsUtil and RandomUtil: keys, rectangles, angle, random
// numbers and a saved clip.
package com.appon.util;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Util {
	// MicroEmulator's raw soft-key codes (its default and resizable devices; F1 and F2 on a PC).
	private static final int LEFT_SOFT_KEY = -6;
	private static final int RIGHT_SOFT_KEY = -7;

	private static final Random generator = new Random();
	private static int clipX, clipY, clipWidth, clipHeight;

	private Util() {
	}

	// fire, left, right, up and down take a game action from Canvas.getGameAction
	public static boolean isFireKey(int gameAction) {
		return gameAction == Canvas.FIRE;
	}

	public static boolean isLeftKey(int gameAction) {
		return gameAction == Canvas.LEFT;
	}

	public static boolean isRightKey(int gameAction) {
		return gameAction == Canvas.RIGHT;
	}

	public static boolean isUpKey(int gameAction) {
		return gameAction == Canvas.UP;
	}

	public static boolean isDownKey(int gameAction) {
		return gameAction == Canvas.DOWN;
	}

	// soft keys, pause and back take a raw key code
	public static boolean isLeftSoftKey(int keyCode) {
		return keyCode == LEFT_SOFT_KEY;
	}

	public static boolean isRightSoftKey(int keyCode) {
		return keyCode == RIGHT_SOFT_KEY;
	}

	public static boolean isSoftKey(int keyCode) {
		return keyCode == LEFT_SOFT_KEY || keyCode == RIGHT_SOFT_KEY;
	}

	// The pause button is drawn in the bottom-right corner, over the right soft key.
	public static boolean isPauseKey(int keyCode) {
		return keyCode == RIGHT_SOFT_KEY;
	}

	// Back sits on the left soft key, as on the other screens' soft-key bars.
	public static boolean isBackKey(int keyCode) {
		return keyCode == LEFT_SOFT_KEY;
	}

	public static boolean isInRect(int rx, int ry, int rw, int rh, int px, int py) {
		return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
	}

	public static boolean isRectOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * Degrees from the first point to the second, 0 to 359, turning clockwise on screen (90 is
	 * straight down), as the element painters rotate.
	 */
	public static int getAngle(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		if (dx == 0 && dy == 0) {
			return 0;
		}
		double angle;
		if (Math.abs(dx) >= Math.abs(dy)) {
			angle = atanDegrees((double) dy / dx) + (dx < 0 ? 180 : 0);
		} else {
			angle = 90 - atanDegrees((double) dx / dy) + (dy < 0 ? 180 : 0);
		}
		return ((int) Math.floor(angle + 0.5) + 360) % 360;
	}

	// CLDC has no Math.atan; this approximation is within a quarter degree for -1 <= t <= 1.
	private static double atanDegrees(double t) {
		return Math.toDegrees(t * (Math.PI / 4) + 0.273 * t * (1 - Math.abs(t)));
	}

	/** A number from min up to but not including max; min when the range is empty. */
	public static int random(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + generator.nextInt(max - min);
	}

	/** Keeps the current clip for resetClip, then clips to the rectangle. */
	public static void setClip(Graphics g, int x, int y, int width, int height) {
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		g.setClip(x, y, width, height);
	}

	public static void resetClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
