// Replaces the maker's menu-form runtime control widgets.TextField: text broken into centred lines that fit the
// control, the block centred in its height when it fits.
package widgets;

import javax.microedition.lcdui.Graphics;

import menu.ImageLayer;

public final class TextField extends ImageLayer {
	private static final int MARGIN = 4;
	private String text;

	public final void setText(String text) {
		this.text = text;
	}

	protected void draw(Graphics g, int left, int top) {
		super.draw(g, left, top);
		if (font != null && text != null) {
			int w = width - 2 * MARGIN;
			int h = height - 2 * MARGIN;
			int textHeight = font.getLineCount(text, w, 0) * font.getFontHeight();
			int skip = textHeight < h ? (h - textHeight) >> 1 : 0;
			font.setPalette(palette);
			font.drawPage(g, text, left + MARGIN, top + MARGIN + skip, w, h - skip, Graphics.HCENTER);
		}
	}
}
