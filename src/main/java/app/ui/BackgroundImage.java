/*
 * Draws the hero sprite's image at the top-left corner as a drawable sized to that image, with
 * priority -1, and skips drawing while visible is false.
 */
package app.ui;

import game.GameConfig;
import widgets.Drawable;

import javax.microedition.lcdui.Graphics;

public final class BackgroundImage extends Drawable {
	private boolean visible = true;

	public final void paint(Graphics g) {
		if (visible) {
			g.drawImage(GameConfig.heroSprite.getImage(), 0, 0, 0);
		}
	}

	public final int getHeight() {
		return GameConfig.heroSprite.getImage().getHeight();
	}

	public final int getWidth() {
		return GameConfig.heroSprite.getImage().getWidth();
	}

	public final int getPriority() {
		return -1;
	}
}
