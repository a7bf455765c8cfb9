// Replaces the maker's com.appon.util.DisplayUtil: holds the canvas the game draws on. Nothing
// in the tree reads it back, so it only keeps the reference.
package com.appon.util;

import javax.microedition.lcdui.Canvas;

public final class DisplayUtil {
	private static Canvas canvas;

	private DisplayUtil() {
	}

	public static void init() {
		canvas = null;
	}

	public static void setCanvas(Canvas c) {
		canvas = c;
	}
}
