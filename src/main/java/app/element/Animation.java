package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.appon.util.ObjectSerializer;

/**
 * Groups of pages played frame by frame: frame f draws, in every group, the page whose id is f. The
 * frame count is the page count of the largest group. A frame equal to the count means finished.
 */
public final class Animation implements com.appon.util.Serializable {
	private Vector groups;
	private int frame;
	private int tint = -1;

	public Animation() {
		groups = new Vector();
	}

	public final Vector getGroups() {
		return groups;
	}

	public final Animation copy() {
		Animation a = new Animation();
		for (int i = 0; i < groups.size(); i++) {
			a.groups.addElement(((ElementGroup) groups.elementAt(i)).copy());
		}
		a.tint = tint;
		return a;
	}

	public final void reset() {
		frame = 0;
	}

	/** One frame on; without loop it stops at getFrameCount(), with loop it starts over. */
	public final void update(boolean loop) {
		if (frame < getFrameCount()) {
			frame++;
		}
		if (loop && frame >= getFrameCount()) {
			frame = 0;
		}
	}

	public final int getFrame() {
		return frame;
	}

	public final int getFrameCount() {
		int count = 0;
		for (int i = 0; i < groups.size(); i++) {
			count = Math.max(count, ((ElementGroup) groups.elementAt(i)).getPages().size());
		}
		return count;
	}

	public final void setTint(int color) {
		tint = color;
	}

	/** Draws the current frame, then moves one frame on. */
	public final void paint(Graphics g, int x, int y, boolean loop) {
		paint(g, x, y, loop, 0, 0, 0, 0);
	}

	public final void paint(Graphics g, int x, int y, boolean loop, int rotation, int scale, int mirror,
			int unused) {
		draw(g, x, y, rotation, scale, mirror, unused);
		update(loop);
	}

	/** Draws the current frame only; mirror flips it left to right. */
	public final void render(Graphics g, int x, int y, boolean mirror, boolean flag) {
		draw(g, x, y, 0, 0, mirror ? 1 : 0, 0);
	}

	private void draw(Graphics g, int x, int y, int rotation, int scale, int mirror, int unused) {
		int oldTint = ElementUtil.tint;
		ElementUtil.tint = tint;
		for (int i = 0; i < groups.size(); i++) {
			((ElementGroup) groups.elementAt(i)).paint(g, x, y, frame, true, rotation, scale, mirror, unused,
					this);
		}
		ElementUtil.tint = oldTint;
	}

	public final byte[] save() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectSerializer.serialize(groups, out);
		return out.toByteArray();
	}

	public final ByteArrayInputStream load(ByteArrayInputStream in) throws IOException {
		groups = (Vector) ObjectSerializer.deserialize(in, ElementSerializer.getInstance());
		return null;
	}

	public final int getTypeId() {
		return 2000;
	}
}
