// Replaces the maker's menu-form runtime class menu.ImageLayer: the base of every control of a form (its id, place
// and size, background colour, images and font, and its visible and enabled flags).
package menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import resources.BitmapFont;

public class ImageLayer {
	protected int id;
	protected UiScreen parent;
	/** Place and size in the form's design, relative to the parent; a size of 0 follows the content. */
	protected int designX, designY, designWidth, designHeight;
	/** Place on the screen relative to the parent, and size, as laid out. */
	protected int x, y, width, height;
	protected boolean visible = true;
	protected boolean enabled = true;
	/** Takes the key focus and the pointer, and sends an event when pressed. */
	protected boolean button;
	/** Background colour, -1 for none; alpha 0 to 254 blends it, -1 paints it solid. */
	protected int color = -1;
	protected int alpha = -1;
	protected Image background;
	/** Drawn instead of the background while the control is focused or pressed. */
	protected Image selectedBackground;
	protected Image image;
	protected BitmapFont font;
	protected int palette;
	/** Paints left of a blink started by UiFactory.play. */
	protected int blink;
	private int[] alphaRow;

	public final int getId() {
		return id;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** A key of the form file that only this kind of control knows. */
	protected void attribute(String key, String value) {
	}

	protected boolean isFocusable() {
		return button;
	}

	protected int contentWidth() {
		int w = image != null ? image.getWidth() : 0;
		return background != null && background.getWidth() > w ? background.getWidth() : w;
	}

	protected int contentHeight() {
		int h = image != null ? image.getHeight() : 0;
		return background != null && background.getHeight() > h ? background.getHeight() : h;
	}

	void layout(UiScreen root) {
		x = designX * root.screenW / root.designW;
		y = designY * root.screenH / root.designH;
		width = designWidth > 0 ? designWidth * root.screenW / root.designW : contentWidth();
		height = designHeight > 0 ? designHeight * root.screenH / root.designH : contentHeight();
	}

	final UiScreen root() {
		ImageLayer c = this;
		while (c.parent != null) {
			c = c.parent;
		}
		return c instanceof UiScreen ? (UiScreen) c : null;
	}

	/** Pressed, or focused while keys are in use. */
	protected boolean isHighlighted() {
		UiScreen r = root();
		return r != null && (r.pressed == this || (r.focus == this && !r.touched));
	}

	/** Paints the control with its top left corner at (left, top). */
	protected void draw(Graphics g, int left, int top) {
		boolean lit = isHighlighted();
		if (color >= 0 && width > 0) {
			if (alpha < 0 || alpha > 254) {
				g.setColor(color);
				g.fillRect(left, top, width, height);
			} else {
				if (alphaRow == null || alphaRow.length != width) {
					alphaRow = new int[width];
				}
				for (int i = 0; i < width; i++) {
					alphaRow[i] = (alpha << 24) | color;
				}
				// The host blends the alpha of an image, not that of drawRGB.
				Image row = Image.createRGBImage(alphaRow, width, 1, true);
				for (int j = 0; j < height; j++) {
					g.drawImage(row, left, top + j, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		Image back = lit && selectedBackground != null ? selectedBackground : background;
		if (back != null) {
			g.drawImage(back, left + (width >> 1), top + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
		if (image != null) {
			g.drawImage(image, left + (width >> 1), top + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
		if (lit && selectedBackground == null) {
			g.setColor(0xFFE000);
			g.drawRect(left, top, width - 1, height - 1);
			g.drawRect(left + 1, top + 1, width - 3, height - 3);
		}
	}
}
