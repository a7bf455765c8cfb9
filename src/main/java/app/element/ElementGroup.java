package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.appon.util.ObjectSerializer;

/**
 * A serializable group of ElementPage pages that can be hidden as a whole.
 */
public final class ElementGroup implements com.appon.util.Serializable {
	private Vector elements;
	private boolean visible;

	public ElementGroup() {
		elements = new Vector();
		visible = true;
	}

	public final Vector getElements() {
		return elements;
	}

	/**
	 * Each element is copied, so the new group can be changed without touching this one. Every
	 * entry must be an ElementPage.
	 */
	public final ElementGroup copy() {
		ElementGroup elementGroupCopy = new ElementGroup();
		for (int i = 0; i < elements.size(); i++) {
			Object o = elements.elementAt(i);
			elementGroupCopy.elements
					.addElement(((ElementPage) o).copy());
		}
		elementGroupCopy.visible = visible;
		return elementGroupCopy;
	}

	public final void paint(Graphics g, int offsetX, int offsetY,
			int groupId, boolean arg4, Animation arg5) {
		// Only the first element whose id matches is drawn. Nothing is drawn when the group is
		// hidden or no id matches.
		if (!this.visible) {
			return;
		}
		for (int i = 0; i < elements.size(); i++) {
			ElementPage element = (ElementPage) elements.elementAt(i);
			if (element.getId() == groupId) {
				element
						.paint(
								g,
								offsetX,
								offsetY,
								true,
								arg5,
								false);
				return;
			}
		}
	}

	public final void paint(Graphics g, int offsetX, int offsetY,
			int groupId, boolean arg4, int arg5, int arg6, int arg7,
			int arg8, Animation arg9) {
		if (!this.visible) {
			return;
		}
		for (int i = 0; i < elements.size(); i++) {
			ElementPage element = (ElementPage) elements.elementAt(i);
			if (element.getId() == groupId) {
				element
						.paint(
								g,
								offsetX,
								offsetY,
								true,
								arg5,
								arg6,
								arg7,
								arg8,
								arg9,
								false);
				return;
			}
		}
	}

	/**
	 * Returns the first match, or null if no element has that id.
	 */
	public final ElementPage findElement(int id) {
		for (int i = 0; i < elements.size(); i++) {
			ElementPage element = (ElementPage) elements.elementAt(i);
			if (element.getId() == id) {
				return element;
			}
		}
		return null;
	}

	/**
	 * The elements come first, then the visibility flag, matching the read order in load.
	 */
	public final byte[] save() throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		ObjectSerializer.serialize(elements,
				byteOutputStream);
		ObjectSerializer.serialize(
				new Boolean(visible), byteOutputStream);
		byteOutputStream.flush();
		byte[] output = byteOutputStream.toByteArray();
		byteOutputStream.close();
		return output;
	}

	public final ByteArrayInputStream load(ByteArrayInputStream byteInputStream)
			throws IOException {
		// With older data the flag is not read, so visible stays true from the constructor.
		elements = (Vector) ObjectSerializer.deserialize(byteInputStream,
				ElementSerializer.getInstance());
		// the visibility flag is only stored by newer data versions
		if (ElementUtil.version > 0) {
			boolean v2 = ((Boolean) ObjectSerializer.deserialize(byteInputStream,
					ElementSerializer.getInstance()))
					.booleanValue();
			ElementGroup elementGroup = this;
			elementGroup.visible = v2;
		}
		byteInputStream.close();
		return null;
	}

	/**
	 * Applies the same state to every element in the group.
	 */
	public final void setAllState(int state) {
		for (int i = 0; i < elements.size(); i++) {
			ElementPage element = (ElementPage) elements.elementAt(i);
			element.setState(state);
		}
	}

	public final int getTypeId() {
		return 2001;
	}
}
