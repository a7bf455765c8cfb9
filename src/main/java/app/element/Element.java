package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import data.StreamUtil;

/**
 * One drawable element of a page, found by its id. Holds the position inside the page and the
 * colours that the shapes use; a colour of -1 means that part is not drawn.
 */
public abstract class Element implements com.appon.util.Serializable {
	private int id;
	private int x;
	private int y;
	private int fillColor = -1;
	private int borderColor = -1;
	private int borderWidth = 1;

	public Element(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return String.valueOf(id);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	/** A base element has no box of its own. */
	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public final int getFillColor() {
		return fillColor;
	}

	public final int getBorderColor() {
		return borderColor;
	}

	public final int getBorderWidth() {
		return borderWidth;
	}

	public abstract Element copy();

	/** rotation in degrees, scale as a percent change (0 keeps the size), then two transform flags. */
	public abstract void paint(Graphics g, int x, int y, int rotation, int scale, int mirror, int unused,
			Animation animation);

	protected final void copyBaseTo(Element e) {
		e.id = id;
		e.x = x;
		e.y = y;
		e.fillColor = fillColor;
		e.borderColor = borderColor;
		e.borderWidth = borderWidth;
	}

	/** Subclasses append their own fields; the stream is left open for them. */
	public byte[] save() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtil.writeSignedInt(out, id, 2);
		StreamUtil.writeSignedInt(out, x, 2);
		StreamUtil.writeSignedInt(out, y, 2);
		StreamUtil.writeSignedInt(out, fillColor, 4);
		StreamUtil.writeSignedInt(out, borderColor, 4);
		StreamUtil.writeInt(out, borderWidth, 1);
		return out.toByteArray();
	}

	public ByteArrayInputStream load(ByteArrayInputStream in) throws IOException {
		id = StreamUtil.readSignedInt(in, 2);
		x = StreamUtil.readSignedInt(in, 2);
		y = StreamUtil.readSignedInt(in, 2);
		fillColor = StreamUtil.readSignedInt(in, 4);
		borderColor = StreamUtil.readSignedInt(in, 4);
		borderWidth = StreamUtil.readInt(in, 1);
		return in;
	}
}
