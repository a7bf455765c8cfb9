/*
 * A polygon element, with a name and type label of triangle, whose points are kept as two parallel
 * int arrays of x and y values. It can be filled, outlined, or both. Each paint transforms every
 * point through ElementUtil.transform, adds the offset, and stores the result in screen arrays
 * that are reused between paints and reallocated only when the point count changes. save and load
 * write and read the base element data, then a one-byte filled flag, then the x array, then the y
 * array.
 */
package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import com.appon.util.ObjectSerializer;
import data.StreamUtil;

public final class TriangleElement extends Element {
	private int[] xPoints;
	private int[] yPoints;
	/**
	 * These screen arrays are rebuilt on every paint and only cache the allocation. They are not
	 * saved or copied.
	 */
	private int[] screenX;
	private int[] screenY;
	private int filled;

	public TriangleElement(int id) {
		super(id);
	}

	public final void paint(Graphics g, int offsetX, int offsetY, int rotation,
			int scale, int mirror, int unused, Animation animation) {
		// xPoints must not be null here. The loop also reads yPoints at every index of xPoints, so
		// yPoints must be at least as long.
		if (screenX == null || screenX.length != xPoints.length) {
			screenX = new int[xPoints.length];
		}
		if (screenY == null || screenY.length != yPoints.length) {
			screenY = new int[yPoints.length];
		}
		for (int i = 0; i < xPoints.length; i++) {
			// Every vertex reuses the same shared scratch point, so each result is copied into the
			// screen arrays before the next transform.
			Point point = ElementUtil.tempPoint;
			point.set(
					xPoints[i],
					yPoints[i]);
			ElementUtil.transform(
					point,
					mirror,
					unused,
					rotation,
					scale,
					this);
			screenX[i] = point.x
					+ offsetX;
			screenY[i] = point.y
					+ offsetY;
		}
		// The colour rules match the rectangle element: -1 means none, the fill needs filled set
		// to 1, and the outline is drawn after the fill.
		if (filled == 1 && this.getFillColor() != -1) {
			g.setColor(ElementUtil.getColor(this
					.getFillColor()));
			ElementUtil.fillPolygon(
					g,
					screenX,
					screenY);
		}
		if (this.getBorderColor() != -1) {
			g.setColor(ElementUtil.getColor(this
					.getBorderColor()));
			ElementUtil.drawPolygon(
					g,
					screenX,
					screenY,
					this
							.getBorderWidth());
		}
	}

	public final String toString() {
		return new StringBuffer().append("Traingle: ")
				.append(this.getName()).toString();
	}

	public final ByteArrayInputStream load(ByteArrayInputStream byteInputStream)
			throws IOException {
		super.load(byteInputStream);
		// After the base fields, the stream holds one filled byte and then the two arrays, in the
		// same order that save writes them.
		filled = StreamUtil.readInt(byteInputStream,
				1);
		// the element serializer is set up before each array, which is read without it
		ElementSerializer.getInstance();
		// The arrays are deserialized with a null element serializer, unlike the element vectors
		// elsewhere, which pass ElementSerializer.
		xPoints = (int[]) ObjectSerializer
				.deserialize(byteInputStream, null);
		ElementSerializer.getInstance();
		yPoints = (int[]) ObjectSerializer
				.deserialize(byteInputStream, null);
		byteInputStream.close();
		return null;
	}

	public final Element copy() {
		TriangleElement triangleCopy = new TriangleElement(-1);
		copyBaseTo(triangleCopy);
		triangleCopy.filled = filled;
		// The copy shares the same point arrays, so editing one element's points in place also
		// changes the other's.
		triangleCopy.xPoints = xPoints;
		triangleCopy.yPoints = yPoints;
		return triangleCopy;
	}

	public final byte[] save() throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		byteOutputStream.write(super.save());
		// The filled byte is written before the x and y arrays, matching the read order in load.
		StreamUtil.writeInt(byteOutputStream, filled, 1);
		ElementSerializer.getInstance();
		ObjectSerializer.serialize(xPoints, byteOutputStream);
		ElementSerializer.getInstance();
		ObjectSerializer.serialize(yPoints, byteOutputStream);
		byteOutputStream.flush();
		byte[] output = byteOutputStream.toByteArray();
		byteOutputStream.close();
		return output;
	}

	public final int getTypeId() {
		return 2018;
	}
}
