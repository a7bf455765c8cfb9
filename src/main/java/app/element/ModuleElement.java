/*
 * Draws one module image from a ResourceLoader, which is looked up in the ImageCache by a stored
 * module id, at a position set by the shared ElementUtil transform. save writes the base Element
 * data followed by four one-byte values: module id, frame, flags and extra flags. load reads them
 * back in that same order and resolves the module id to its loader straight away, so painting and
 * the size getters work from the cached loader.
 */
package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import menu.ImageCache;
import data.StreamUtil;
import resource.ResourceLoader;

public final class ModuleElement extends Element {
	private int moduleId;
	private ResourceLoader module;
	private int frame;
	private int flags;
	private int extraFlags;

	public ModuleElement(int id) {
		super(id);
		moduleId = -1;
		frame = -1;
	}

	/**
	 * Width falls back to 50 while no module has been resolved. Otherwise frame indexes the
	 * loader's width table, so it must be a valid index there, although it starts at -1.
	 */
	public final int getWidth() {
		return module == null
				? 50
				: module.moduleWidths[frame];
	}

	public final int getHeight() {
		return module == null
				? 50
				: module.moduleHeights[frame];
	}

	public final void paint(Graphics g, int offsetX, int offsetY, int rotation,
			int scale, int mirror, int unused, Animation animation) {
		// Nothing is drawn until load has found a module for moduleId.
		if (module == null) {
			return;
		} else {
			// ElementUtil.tempPoint is a shared scratch point. It is overwritten here and read
			// right after transform, so its value must not be kept across calls.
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
			offsetX += point.x;
			// The two flag fields are merged with a bitwise OR and passed to drawModule as one
			// value.
			module.drawModule(
					g,
					frame,
					offsetX,
					offsetY + point.y,
					flags
							| extraFlags);
			return;
		}
	}

	public final String toString() {
		return new StringBuffer().append("GModule: ")
				.append(this.getName()).toString();
	}

	public final byte[] save() throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		byteOutputStream.write(super.save());
		// moduleId and frame are written as signed single bytes, so the initial value -1 can be
		// stored. The flags are written unsigned.
		StreamUtil.writeSignedInt(byteOutputStream,
				moduleId, 1);
		StreamUtil.writeSignedInt(byteOutputStream, frame, 1);
		StreamUtil.writeInt(byteOutputStream, flags, 1);
		StreamUtil
				.writeInt(byteOutputStream, extraFlags, 1);
		byteOutputStream.flush();
		byte[] output = byteOutputStream.toByteArray();
		byteOutputStream.close();
		return output;
	}

	public final ByteArrayInputStream load(ByteArrayInputStream byteInputStream)
			throws IOException {
		super.load(byteInputStream);
		moduleId = StreamUtil.readSignedInt(
				byteInputStream,
				1);
		// The loader is looked up as soon as moduleId is read, before the frame byte that follows
		// it.
		module = ImageCache.getInstance().get(
				moduleId);
		frame = StreamUtil.readSignedInt(
				byteInputStream,
				1);
		flags = StreamUtil.readInt(
				byteInputStream,
				1);
		extraFlags = StreamUtil.readInt(byteInputStream,
				1);
		byteInputStream.close();
		return null;
	}

	/**
	 * The copy shares the same ResourceLoader reference and takes its base fields through
	 * copyBaseTo.
	 */
	public final Element copy() {
		ModuleElement moduleCopy = new ModuleElement(-1);
		copyBaseTo(moduleCopy);
		moduleCopy.moduleId = moduleId;
		moduleCopy.module = module;
		moduleCopy.frame = frame;
		moduleCopy.flags = flags;
		moduleCopy.extraFlags = extraFlags;
		return moduleCopy;
	}

	public final int getTypeId() {
		return 2014;
	}
}
