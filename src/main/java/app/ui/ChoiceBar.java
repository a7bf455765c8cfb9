/*
 * Draws up to two soft-key buttons along the bottom of the screen and turns soft-key presses or
 * taps into onOptionSelected calls on the band listener, with 0 for left and 1 for right. setup
 * derives the band's height and top from the background image. paint draws each side that has text
 * and overlays the highlight on pressedSide while pressed is set. Keys notify on press and clear
 * the highlight on release, while taps mark on press and notify on release inside a side's area.
 */
package app.ui;

import com.appon.util.Util;
import game.GameConfig;
import javax.microedition.lcdui.Graphics;
import app.ui.listener.OptionListener;

/**
 * Bottom band with an optional left and right option. A null text hides that side. setup must run
 * before paint or any hit test, and a band listener must be set before keyPressed or pointerReleased.
 */
public final class ChoiceBar {
	private String leftText;
	private String rightText;
	private com.appon.util.ImageResource bandBackground;
	private com.appon.util.ImageResource bandHighlight;
	private int bandHeight;
	private int bandY;
	private boolean pressed;
	/**
	 * 0 is the left side and 1 the right; the same value is the index passed to onOptionSelected.
	 */
	private int pressedSide;
	private OptionListener bandListener;

	public void setup(final String left, final String right, final com.appon.util.ImageResource background, final com.appon.util.ImageResource highlight) {
		this.bandBackground = background;
		this.bandHighlight = highlight;
		this.leftText = left;
		this.rightText = right;
		// Example: an image 40 high, buttonMargin 5 and a 640 screen give height 45 and bandY 595.
		this.bandHeight = this.bandBackground.getImage().getHeight() + GameConfig.buttonMargin;
		this.bandY = GameConfig.screenHeight - this.bandHeight;
		// The highlight defaults to the left side when it has text, else to the right; with both
		// texts null, pressedSide keeps its old value.
		if (this.leftText != null) {
			this.pressedSide = 0;
		} else if (this.rightText != null) {
			this.pressedSide = 1;
		}
		this.pressed = false;
	}

	public void paint(final Graphics g) {
		if (this.leftText != null) {
			g.drawImage(this.bandBackground.getImage(), GameConfig.buttonMargin, this.bandY, 0);
			GameConfig.font.setPalette(0);
			// The text is centred in the image because subtraction binds before the shift.
			// Example: margin 5, an image 100 wide and text 60 wide give x 5 + 20 = 25; y is
			// lifted one pixel.
			GameConfig.font.drawString(g, this.leftText, GameConfig.buttonMargin + (this.bandBackground.getImage().getWidth()
					- GameConfig.font.getStringWidth(this.leftText) >> 1),
					this.bandY + (this.bandBackground.getImage().getHeight() - GameConfig.font.getStringHeight(this.leftText) >> 1) - 1, 0);
		}
		if (this.rightText != null) {
			g.drawImage(this.bandBackground.getImage(),
					GameConfig.screenWidth - GameConfig.button1Sprite.getImage().getWidth() - GameConfig.buttonMargin, this.bandY, 0);
			GameConfig.font.setPalette(0);
			GameConfig.font.drawString(g, this.rightText,
					GameConfig.screenWidth - this.bandBackground.getImage().getWidth() - GameConfig.buttonMargin
							+ (this.bandBackground.getImage().getWidth() - GameConfig.font.getStringWidth(this.rightText) >> 1),
					this.bandY
							+ (this.bandBackground.getImage().getHeight() - GameConfig.font.getStringHeight(this.rightText) >> 1)
							- 1,
					0);
		}
		// The highlight is drawn over the pressed side's button and text.
		if (this.pressed) {
			if (this.pressedSide == 0) {
				g.drawImage(this.bandHighlight.getImage(), GameConfig.buttonMargin, this.bandY, 0);
			} else {
				g.drawImage(this.bandHighlight.getImage(),
						GameConfig.screenWidth - GameConfig.button1Sprite.getImage().getWidth() - GameConfig.buttonMargin,
						this.bandY, 0);
			}
		}
	}

	/**
	 * Clears the highlight on any key, but returns true only for a soft key whose side has text.
	 */
	public boolean keyReleased(final int keyCode, final int gameAction) {
		this.pressed = false;
		if (this.leftText != null && Util.isLeftSoftKey(keyCode)) {
			this.pressed = false;
			return true;
		}
		if (this.rightText != null && Util.isRightSoftKey(keyCode)) {
			this.pressed = false;
			return true;
		}
		return false;
	}

	/**
	 * Key presses notify at once, unlike taps, which notify only on release.
	 */
	public boolean keyPressed(final int keyCode, final int gameAction) {
		if (this.leftText != null && Util.isLeftSoftKey(keyCode)) {
			this.pressedSide = 0;
			this.pressed = true;
			this.bandListener.onOptionSelected(this.pressedSide);
			return true;
		}
		if (this.rightText != null && Util.isRightSoftKey(keyCode)) {
			this.pressedSide = 1;
			this.pressed = true;
			this.bandListener.onOptionSelected(this.pressedSide);
			return true;
		}
		return false;
	}

	/**
	 * Marks a side pressed without notifying. Each area spans buttonMargin plus the band width, from
	 * bandY to the screen bottom. The left side is tested first.
	 */
	public boolean pointerPressed(final int x, final int y) {
		if (this.leftText != null && Util.isInRect(0, this.bandY,
				GameConfig.buttonMargin + this.bandBackground.getImage().getWidth(), GameConfig.screenHeight - this.bandY, x, y)) {
			this.pressedSide = 0;
			this.pressed = true;
			return true;
		}
		if (this.rightText != null && Util.isInRect(
				GameConfig.screenWidth - this.bandBackground.getImage().getWidth() - GameConfig.buttonMargin, this.bandY,
				GameConfig.buttonMargin + this.bandBackground.getImage().getWidth(), GameConfig.screenHeight - this.bandY, x, y)) {
			this.pressedSide = 1;
			this.pressed = true;
			return true;
		}
		return false;
	}

	/**
	 * Clears the highlight wherever the point is, then notifies for the side under the release,
	 * whether or not the press began there.
	 */
	public boolean pointerReleased(final int x, final int y) {
		this.pressed = false;
		if (this.leftText != null && Util.isInRect(0, this.bandY,
				GameConfig.buttonMargin + this.bandBackground.getImage().getWidth(), GameConfig.screenHeight - this.bandY, x, y)) {
			this.pressed = false;
			this.bandListener.onOptionSelected(0);
			return true;
		}
		if (this.rightText != null && Util.isInRect(
				GameConfig.screenWidth - this.bandBackground.getImage().getWidth() - GameConfig.buttonMargin, this.bandY,
				GameConfig.buttonMargin + this.bandBackground.getImage().getWidth(), GameConfig.screenHeight - this.bandY, x, y)) {
			this.pressed = false;
			this.bandListener.onOptionSelected(1);
			return true;
		}
		return false;
	}

	public void setBandListener(final OptionListener listener) {
		this.bandListener = listener;
	}

	public int getBandHeight() {
		return this.bandHeight;
	}

	public int getBandY() {
		return this.bandY;
	}

	/**
	 * Width of one button image, not of the whole band.
	 */
	public int getBandWidth() {
		return this.bandBackground.getImage().getWidth();
	}
}
