/*
 * Shows a gem icon followed by a text line, optionally preceded by a loading animation.
 * startLoading sets the text and copies the loading animation. While that animation has frames
 * left, paint draws it centred on the icon-and-text width. Once its frame reaches the frame count,
 * paint draws the gem and text instead. showFinalText skips the animation and marks the panel
 * finished. From then on paint draws the gem and text, and isDone returns true. Before either
 * call, paint draws nothing.
 */
package app.ui;

import app.element.Animation;
import game.GameConfig;
import widgets.Drawable;

import javax.microedition.lcdui.Graphics;

public final class MessagePanel extends Drawable {

	private int textOffsetX = GameConfig.iconTextGap;
	/**
	 * getWidth measures this text until startLoading or showFinalText replaces it.
	 */
	private String text = "200";
	private Animation animation;
	private boolean loading = false;
	private boolean finished = false;

	public MessagePanel() {
	}

	public final void startLoading(String msg, boolean isPause) {
		try {
			text = msg;
			loading = true;
			// A failure leaves animation unset. paint and isDone read it unless showFinalText ran.
			animation = GameConfig.winEffects.copyAnimation(GameConfig.loadingAnimId);
			animation.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void showFinalText(String str, boolean isPause) {
		finished = true;
		text = str;
		loading = true;
	}

	public final void paint(Graphics g) {
		if (loading && !finished) {
			if (animation.getFrame() >= animation.getFrameCount()) {
				g.drawImage(GameConfig.gemSprite.getImage(), 0, 0, 0);
				GameConfig.font.setPalette(0);
				// Text starts textOffsetX past the gem's right edge and is centred on the gem's
				// height. For example, a gem 40 high and text 16 high give y = 12.
				GameConfig.font.drawString(g, text,GameConfig.gemSprite.getImage().getWidth()+ textOffsetX,(GameConfig.gemSprite.getImage().getHeight()- GameConfig.font.getStringHeight(text))>> 1, 0);
			} else {
				// x is half the full width. For example, gem 40 + offset 4 + text 36 = 80 gives x
				// = 40.
				animation.paint(g, (GameConfig.gemSprite.getImage().getWidth()+ textOffsetX + GameConfig.font.getStringWidth(text)) >> 1,GameConfig.gemSprite.getImage().getHeight() >> 1,false);
			}
		} else if (finished) {

			g.drawImage(GameConfig.gemSprite.getImage(), 0, 0, 0);
			GameConfig.font.setPalette(0);
			GameConfig.font.drawString(g, text, GameConfig.gemSprite.getImage().getWidth() + textOffsetX,(GameConfig.gemSprite.getImage().getHeight() - GameConfig.font.getStringHeight(text))>> 1, 0);

		}

	}

	public final int getHeight() {
		return GameConfig.gemSprite.getImage().getHeight();
	}

	public final int getWidth() {
		return (GameConfig.gemSprite.getImage().getWidth() + textOffsetX + GameConfig.font.getStringWidth(text));
	}

	public final int getPriority() {
		return -1;
	}

	/**
	 * finished is checked first, so this works even if startLoading never set animation.
	 */
	public final boolean isDone() {
		if(finished){return true;}
		if (animation.getFrame() >= animation.getFrameCount()) {return true;}
		return false;
	}
}
