// Replaces the maker's com.appon.util.ScaleUtil: grows or shrinks layout values by a percent
// difference from the 240x320 base (GameConfig.scaleLayout gives +100 for a 480-wide screen).
package com.appon.util;

public final class ScaleUtil {
	private ScaleUtil() {
	}

	public static int scale(int value, int percent) {
		return value * (100 + percent) / 100;
	}

	// Scales every entry in place; the array itself is returned.
	public static int[] scaleArray(int[] values, int percent) {
		for (int i = 0; i < values.length; i++) {
			values[i] = scale(values[i], percent);
		}
		return values;
	}
}
