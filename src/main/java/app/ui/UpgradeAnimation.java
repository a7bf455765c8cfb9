/*
 * Shows an upgrade effect as a widget whose size comes from one effect element and whose drawing
 * is centred in that box. loadResources copies a one-shot animation and a looping animation from
 * the win effects and keeps the looping one's first group. reset picks the mode and clears the
 * started flag, start sets it again, and paint draws nothing until start has run. isFinished
 * returns true in loop mode, and otherwise only once the one-shot animation reaches the configured
 * end frame.
 */
package app.ui;

import app.element.Animation;
import app.element.ElementGroup;
import app.element.EffectLoader;
import app.element.Element;
import game.GameConfig;
import widgets.Drawable;
import javax.microedition.lcdui.Graphics;

public final class UpgradeAnimation extends Drawable {
	private Animation animation;
	private Animation loopAnimation;

	private boolean loopForever;
	private ElementGroup loopGroup;
	private int frameWidth;
	private int frameHeight;
	private boolean started = false;

	/**
	 * The form runtime creates it by class name. loadResources must run before reset or paint.
	 */
	public UpgradeAnimation() {
		loadResources();
	}

	public final void loadResources() {

		// If any step throws, the exception is printed and every field assigned after that step
		// stays null.
		try {
			animation = GameConfig.winEffects.copyAnimation(GameConfig.upgradeAnimId);
			animation.reset();
			Element info = EffectLoader.findElement(GameConfig.winEffects,
					GameConfig.upgradeEffectId);
			frameWidth = info.getWidth();
			frameHeight = info.getHeight();
			loopAnimation = GameConfig.winEffects.copyAnimation(GameConfig.upgradeLoopAnimId);
			loopGroup = (ElementGroup) loopAnimation
					.getGroups().elementAt(0);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void reset(boolean loopForever) {
		animation.reset();
		started = false;
		this.loopForever = loopForever;
	}

	public final void paint(Graphics g) {
		if (started) {
			if (!loopForever) {
				// The centre is half of the element's size, so an 80x40 element draws at (40, 20).
				animation.paint(g, getWidth() >> 1, getHeight() >> 1, false);
			} else {
				loopGroup.paint(g, getWidth() >> 1, getHeight() >> 1, 0, true,
						loopAnimation);
			}
		}
	}

	public final boolean isFinished() {

		if (!loopForever) {
			if (animation.getFrame() >= GameConfig.upgradeEndFrame) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public final int getHeight() {
		return frameHeight;
	}

	public final int getWidth() {
		return frameWidth;
	}

	public final int getPriority() {
		return -1;
	}

	public final boolean isStarted() {
		return started;
	}

	public final void start(boolean recursive) {
		started = true;
	}
}
