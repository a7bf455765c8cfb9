/*
 * Holds the elements drawn on one frame of a group and copies, draws, saves and loads them. copy()
 * copies every element through its own copy(). save() writes the id as a 2-byte signed int, then
 * the slots through ObjectSerializer. load() reads them back in that order and uses
 * ElementSerializer to build each element.
 */
package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.appon.util.ObjectSerializer;
import data.StreamUtil;

/**
 * A page of elements inside a group. Its id is the frame of the animation it shows on.
 */
public final class ElementPage implements com.appon.util.Serializable {
	private int id;
	private int state;
	private Vector slots;

	public ElementPage() {
		slots = new Vector();
	}

	public final int getId() {
		return id;
	}

	public final Vector getSlots() {
		return slots;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final ElementPage copy() {
		ElementPage page = new ElementPage();
		page.id = id;
		page.state = state;
		for (int i = 0; i < slots.size(); i++) {
			page.slots.addElement(((Element) slots.elementAt(i)).copy());
		}
		return page;
	}

	public final void paint(Graphics g, int x, int y, boolean visible, Animation animation, boolean flag) {
		// The short form draws with no rotation, scale or mirror.
		paint(g, x, y, visible, 0, 0, 0, 0, animation, flag);
	}

	/** Every element is drawn in order; visible false draws nothing. */
	public final void paint(Graphics g, int x, int y, boolean visible, int rotation, int scale, int mirror,
			int unused, Animation animation, boolean flag) {
		if (!visible) {
			return;
		}
		for (int i = 0; i < slots.size(); i++) {
			((Element) slots.elementAt(i)).paint(g, x, y, rotation, scale, mirror, unused, animation);
		}
	}

	public final byte[] save() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// This write order must match the read order in load().
		StreamUtil.writeSignedInt(out, id, 2);
		ObjectSerializer.serialize(slots, out);
		return out.toByteArray();
	}

	public final ByteArrayInputStream load(ByteArrayInputStream in) throws IOException {
		id = StreamUtil.readSignedInt(in, 2);
		slots = (Vector) ObjectSerializer.deserialize(in, ElementSerializer.getInstance());
		return null;
	}

	public final int getTypeId() {
		// Must match the 2002 case in ElementSerializer.createObject.
		return 2002;
	}
}
