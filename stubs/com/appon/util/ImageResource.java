// Replaces the maker's com.appon.util image handle (also named ImageHolder, ImageWrapper, ImageLoader
// and LazyImage by callers): a named PNG at the jar root, loaded on demand and freed again.
package com.appon.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageResource {
	private final String name;
	private Image image;

	// The mode byte (3 for the two full-screen backgrounds) is accepted but not used: the
	// placeholder art is already made at the 360x640 layout size.
	public ImageResource(String name, byte mode) {
		this.name = name;
	}

	public final void load() {
		if (image != null) {
			return;
		}
		try {
			image = Image.createImage("/" + name + ".png");
		} catch (IOException e) {
			throw new RuntimeException("/" + name + ".png: " + e.getMessage());
		}
	}

	public final void unload() {
		image = null;
	}

	// A handle that was never loaded, or was freed, loads again when its image is asked for.
	public final Image getImage() {
		load();
		return image;
	}
}
