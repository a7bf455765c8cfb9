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
	private Vector pages;
	private boolean visible;

	public ElementGroup() {
		pages = new Vector();
		visible = true;
	}

	public final Vector getPages() {
		return pages;
	}

	/**
	 * Each page is copied, so the new group can be changed without touching this one. Every
	 * entry must be an ElementPage.
	 */
	public final ElementGroup copy() {
		ElementGroup elementGroupCopy = new ElementGroup();
		for (int i = 0; i < pages.size(); i++) {
			Object o = pages.elementAt(i);
			elementGroupCopy.pages
					.addElement(((ElementPage) o).copy());
		}
		elementGroupCopy.visible = visible;
		return elementGroupCopy;
	}

	public final void paint(Graphics g, int offsetX, int offsetY,
			int pageId, boolean flag, Animation animation) {
		// Only the first page whose id matches is drawn. Nothing is drawn when the group is
		// hidden or no id matches.
		if (!this.visible) {
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			ElementPage page = (ElementPage) pages.elementAt(i);
			if (page.getId() == pageId) {
				page
						.paint(
								g,
								offsetX,
								offsetY,
								true,
								animation,
								false);
				return;
			}
		}
	}

	public final void paint(Graphics g, int offsetX, int offsetY,
			int pageId, boolean flag, int rotation, int scale, int mirror,
			int unused, Animation animation) {
		if (!this.visible) {
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			ElementPage page = (ElementPage) pages.elementAt(i);
			if (page.getId() == pageId) {
				page
						.paint(
								g,
								offsetX,
								offsetY,
								true,
								rotation,
								scale,
								mirror,
								unused,
								animation,
								false);
				return;
			}
		}
	}

	/**
	 * Returns the first match, or null if no page has that id.
	 */
	public final ElementPage findPage(int id) {
		for (int i = 0; i < pages.size(); i++) {
			ElementPage page = (ElementPage) pages.elementAt(i);
			if (page.getId() == id) {
				return page;
			}
		}
		return null;
	}

	/**
	 * The pages come first, then the visibility flag, matching the read order in load.
	 */
	public final byte[] save() throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		ObjectSerializer.serialize(pages,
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
		pages = (Vector) ObjectSerializer.deserialize(byteInputStream,
				ElementSerializer.getInstance());
		// the visibility flag is only stored by newer data versions
		if (ElementUtil.version > 0) {
			visible = ((Boolean) ObjectSerializer.deserialize(byteInputStream,
					ElementSerializer.getInstance()))
					.booleanValue();
		}
		byteInputStream.close();
		return null;
	}

	/**
	 * Applies the same state to every page in the group.
	 */
	public final void setAllState(int state) {
		for (int i = 0; i < pages.size(); i++) {
			ElementPage page = (ElementPage) pages.elementAt(i);
			page.setState(state);
		}
	}

	public final int getTypeId() {
		return 2001;
	}
}
