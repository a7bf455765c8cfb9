package app.ui;

import game.GameConfig;
import javax.microedition.lcdui.Graphics;

public final class TextRegion {
	private int x;
	private int y;
	private int width;
	private int height;
	private String text;

	public TextRegion() {
		this.text = null;
	}

	public void setBounds(final int x, final int y, final int width, final int height) {
		// x and y move in by textInset, and width and height shrink by it. Example: x 10 and width
		// 100 with textInset 4 give 14 and 96.
		this.x = x + GameConfig.textInset;
		this.y = y + GameConfig.textInset;
		this.width = width - GameConfig.textInset;
		this.height = height - GameConfig.textInset;
	}

	public void paint(final Graphics g) {
		// Nothing is drawn until setText receives a non-null string.
		if (this.text != null) {
			GameConfig.font.setPalette(0);
			GameConfig.font.drawPage(g, this.text, this.x, this.y, this.width, this.height, 64);
		}
	}

	public void setText(final String text) {
		this.text = text;
	}
}
