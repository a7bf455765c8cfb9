package app.ui;

import game.GameConfig;
import javax.microedition.lcdui.Graphics;

public final class TextRegion {
	private int left;
	private int top;
	private int right;
	private int bottom;
	private String text;

	public TextRegion() {
		this.text = null;
	}

	public void setBounds(final int left, final int top, final int right, final int bottom) {
		// Each edge moves inward by paddingD. Example: 10..100 with paddingD 4 gives 14..96.
		this.left = left + GameConfig.paddingD;
		this.top = top + GameConfig.paddingD;
		this.right = right - GameConfig.paddingD;
		this.bottom = bottom - GameConfig.paddingD;
	}

	public void paint(final Graphics g) {
		// Nothing is drawn until setText receives a non-null string.
		if (this.text != null) {
			GameConfig.frameSprite.setPalette(0);
			GameConfig.frameSprite.drawPage(g, this.text, this.left, this.top, this.right, this.bottom, 64);
		}
	}

	public void setText(final String text) {
		this.text = text;
	}
}
