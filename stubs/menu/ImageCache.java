// Replaces the maker's menu-form runtime class menu.ImageCache: numbered slots of images, fonts and sprite sheets that
// a form or an effect being loaded refers to by number.
package menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import resource.ResourceLoader;
import resources.BitmapFont;

public final class ImageCache {
	private static ImageCache instance;
	private Hashtable images = new Hashtable();
	private Hashtable fonts = new Hashtable();
	private Hashtable sheets = new Hashtable();

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public final void put(int slot, Image image) {
		images.put(new Integer(slot), image);
	}

	public final void put(int slot, BitmapFont font) {
		fonts.put(new Integer(slot), font);
	}

	public final void cache(int slot, ResourceLoader sheet) {
		sheets.put(new Integer(slot), sheet);
	}

	/** The sheet in the slot, or null for an empty slot (or -1). */
	public final ResourceLoader get(int slot) {
		return (ResourceLoader) sheets.get(new Integer(slot));
	}

	public final Image getImage(int slot) {
		return (Image) images.get(new Integer(slot));
	}

	public final BitmapFont getFont(int slot) {
		return (BitmapFont) fonts.get(new Integer(slot));
	}

	public final void clear() {
		images.clear();
		fonts.clear();
		sheets.clear();
	}
}
