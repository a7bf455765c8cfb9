package app.element;

import javax.microedition.lcdui.Graphics;

/**
 * Shared helpers of the element classes: the position transform, sizes, colours and shapes.
 */
public final class ElementUtil {
	/** The data version of the effect being read; from 1 on, groups store their visibility. */
	public static int version;

	public static Point tempPoint = new Point();

	/** The colour that replaces every colour while a tinted animation draws, or -1. */
	static int tint = -1;

	private ElementUtil() {
	}

	/** A percent change: scale(40, -25) is 30. */
	public static int scale(int value, int percent) {
		return value + value * percent / 100;
	}

	/**
	 * Scales the point by scale percent and turns it by rotation degrees about the page origin; a
	 * mirror other than 0 then flips the element left to right.
	 */
	public static void transform(Point p, int mirror, int unused, int rotation, int scale, Element e) {
		int x = scale(p.x, scale);
		int y = scale(p.y, scale);
		if (rotation != 0) {
			double r = Math.toRadians(rotation);
			double cos = Math.cos(r);
			double sin = Math.sin(r);
			int rx = (int) (x * cos - y * sin);
			y = (int) (x * sin + y * cos);
			x = rx;
		}
		if (mirror != 0) {
			x = -x - scale(e.getWidth(), scale);
		}
		p.set(x, y);
	}

	public static int getColor(int color) {
		return tint != -1 ? tint : color;
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h, int borderWidth) {
		for (int i = 0; i < borderWidth; i++) {
			g.drawRect(x + i, y + i, w - (i << 1), h - (i << 1));
		}
	}

	/** MIDP has no polygon calls, so the polygon is filled as a fan of triangles. */
	public static void fillPolygon(Graphics g, int[] xs, int[] ys) {
		for (int i = 2; i < xs.length; i++) {
			g.fillTriangle(xs[0], ys[0], xs[i - 1], ys[i - 1], xs[i], ys[i]);
		}
	}

	public static void drawPolygon(Graphics g, int[] xs, int[] ys, int borderWidth) {
		for (int i = 0; i < xs.length; i++) {
			int j = (i + 1) % xs.length;
			for (int k = 0; k < borderWidth; k++) {
				g.drawLine(xs[i] + k, ys[i], xs[j] + k, ys[j]);
			}
		}
	}
}
