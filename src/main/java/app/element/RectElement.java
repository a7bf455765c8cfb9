/*
 * A rectangle element whose size defaults to 50 by 50. It can have a fill and a border, and it is
 * drawn at its transformed position. paint moves the top-left corner through ElementUtil.transform
 * and scales width and height separately. It fills first and then draws the border over the fill.
 * save and load store the filled flag in one byte and width and height in two bytes each, after
 * the base element data.
 */
package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import data.StreamUtil;

public final class RectElement extends Element {
	private int width;
	private int height;
	private int filled;

	public RectElement(int id) {
		super(id);
		width = 50;
		height = 50;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void paint(Graphics g, int offsetX, int offsetY, int rotation,
			int scale, int mirror, int unused, Animation animation) {
		Point point = ElementUtil.tempPoint;
		point.set(
				getX(),
				getY());
		ElementUtil.transform(
				point,
				mirror,
				unused,
				rotation,
				scale,
				this);
		int sourceX = point.x;
		int sourceY = point.y;
		// Width and height are scaled by the scale argument, while the position goes through the
		// shared transform.
		int width = ElementUtil.scale(
				this.width,
				scale);
		int height = ElementUtil.scale(
				this.height,
				scale);
		// A colour of -1 means none, so the fill is drawn only when the filled flag is exactly 1
		// and a fill colour is set. The fill goes first so that the border lands on top of it.
		if (filled == 1 && this.getFillColor() != -1) {
			g.setColor(ElementUtil.getColor(this
					.getFillColor()));
			g.fillRect(sourceX + offsetX, sourceY + offsetY, width, height);
		}
		// The border does not depend on the filled flag. A rectangle with filled set to 0 and a
		// border colour is drawn as an outline only.
		if (this.getBorderColor() != -1) {
			g.setColor(ElementUtil.getColor(this
					.getBorderColor()));
			ElementUtil.drawRect(
					g,
					sourceX + offsetX,
					sourceY + offsetY,
					width,
					height,
					this
							.getBorderWidth());
		}
	}

	public final String toString() {
		return "Rect: " + getName();
	}

	public final byte[] save() throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		byteOutputStream.write(super.save());
		// The order filled, width, height, and the byte counts 1, 2, 2, must match what load
		// reads, or every field after them is misread.
		StreamUtil.writeInt(byteOutputStream, filled, 1);
		StreamUtil.writeInt(byteOutputStream, width, 2);
		StreamUtil.writeInt(byteOutputStream,
				height, 2);
		byteOutputStream.flush();
		byte[] output = byteOutputStream.toByteArray();
		byteOutputStream.close();
		return output;
	}

	public final ByteArrayInputStream load(ByteArrayInputStream byteInputStream)
			throws IOException {
		// The base class reads its own fields first, leaving the stream positioned at the filled
		// byte.
		super.load(byteInputStream);
		filled = StreamUtil.readInt(byteInputStream,
				1);
		width = StreamUtil.readInt(
				byteInputStream,
				2);
		height = StreamUtil.readInt(
				byteInputStream,
				2);
		byteInputStream.close();
		return null;
	}

	public final Element copy() {
		// The copy starts with id -1 and then receives the base fields through copyBaseTo,
		// followed by this rectangle's own fields.
		RectElement rectCopy = new RectElement(-1);
		copyBaseTo(rectCopy);
		rectCopy.filled = filled;
		rectCopy.width = width;
		rectCopy.height = height;
		return rectCopy;
	}

	public final int getTypeId() {
		return 2019;
	}
}
