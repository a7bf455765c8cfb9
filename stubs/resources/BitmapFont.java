// Replaces the maker's sprite-sheet runtime class resources.BitmapFont: a font whose glyphs are the modules of a .GT
// sheet (resource.ResourceLoader), one per character of its charset, in charset order.
package resources;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import resource.ResourceLoader;

public final class BitmapFont {
	private ResourceLoader sheet;
	private String charset;

	public BitmapFont(byte[] gtSheetData, String charset, boolean loadImages) {
		sheet = new ResourceLoader();
		sheet.assign(gtSheetData, loadImages);
		this.charset = charset;
	}

	/** The number of the text's characters that this font has a glyph for. */
	public final int load(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (charset.indexOf(text.charAt(i)) >= 0) {
				count++;
			}
		}
		return count;
	}

	/** Selects the sheet image (palette) that the glyphs are drawn from. */
	public final void setPalette(int palette) {
		sheet.palette = palette;
	}

	public final int getFontHeight() {
		int h = 0;
		for (int i = 0; i < sheet.moduleHeights.length; i++) {
			h = Math.max(h, sheet.moduleHeights[i]);
		}
		return h;
	}

	/** Characters with no glyph take no room. */
	public final int getStringWidth(String text) {
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			int glyph = charset.indexOf(text.charAt(i));
			if (glyph >= 0) {
				w += sheet.moduleWidths[glyph];
			}
		}
		return w;
	}

	public final int getStringHeight(String text) {
		int h = 0;
		for (int i = 0; i < text.length(); i++) {
			int glyph = charset.indexOf(text.charAt(i));
			if (glyph >= 0) {
				h = Math.max(h, sheet.moduleHeights[glyph]);
			}
		}
		return h;
	}

	/** anchor is a Graphics anchor: LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM (0 is TOP | LEFT). */
	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= getStringWidth(text) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= getStringWidth(text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= getStringHeight(text) >> 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getStringHeight(text);
		}
		for (int i = 0; i < text.length(); i++) {
			int glyph = charset.indexOf(text.charAt(i));
			if (glyph >= 0) {
				sheet.drawModule(g, glyph, x, y, 0);
				x += sheet.moduleWidths[glyph];
			}
		}
	}

	/** The lines of the text broken at spaces and newlines so that each fits in width. */
	private Vector wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = start;
			int lastBreak = -1;
			while (end < text.length() && text.charAt(end) != '\n'
					&& (end == start || getStringWidth(text.substring(start, end + 1)) <= width)) {
				if (text.charAt(end) == ' ') {
					lastBreak = end;
				}
				end++;
			}
			if (end < text.length() && text.charAt(end) != '\n' && lastBreak > start) {
				end = lastBreak;
			}
			lines.addElement(text.substring(start, end));
			start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
		}
		return lines;
	}

	public final int getLineCount(String text, int width, int unused) {
		return wrap(text, width).size();
	}

	/** Draws the wrapped text from the top of the box down, line by line while they fit in its height;
	 * flags with Graphics.HCENTER centre each line in the box. */
	public final void drawPage(Graphics g, String text, int x, int y, int width, int height, int flags) {
		Vector lines = wrap(text, width);
		int lineHeight = getFontHeight();
		for (int i = 0; i < lines.size() && (i + 1) * lineHeight <= height; i++) {
			String line = (String) lines.elementAt(i);
			int lineX = (flags & Graphics.HCENTER) != 0 ? x + ((width - getStringWidth(line)) >> 1) : x;
			drawString(g, line, lineX, y + i * lineHeight, 0);
		}
	}
}
