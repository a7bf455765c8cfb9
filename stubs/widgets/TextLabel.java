// Replaces the maker's menu-form runtime control widgets.TextLabel: one line of text centred on the control's
// background, often a button; a selected label keeps the look of a focused one.
package widgets;

import javax.microedition.lcdui.Graphics;

import menu.ImageLayer;

public final class TextLabel extends ImageLayer {
	private String text;
	private boolean selected;

	public final void setText(String text) {
		this.text = text;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	protected boolean isHighlighted() {
		return selected || super.isHighlighted();
	}

	protected void draw(Graphics g, int left, int top) {
		super.draw(g, left, top);
		if (font != null && text != null) {
			font.setPalette(palette);
			font.drawString(g, text, left + (width >> 1), top + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
