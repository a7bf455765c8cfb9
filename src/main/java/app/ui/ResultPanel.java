/*
 * A Drawable that shows one of two kinds of content, chosen by mode: a copied effect animation in
 * mode 0, or an Actor built from a sprite sheet in mode 1. setMode picks the mode and builds the
 * content. update advances it and paint draws it, both switching on that same mode. The size
 * getters return the size of a fixed reference element, the first module size of the sheet, or 10
 * when nothing is set up.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import app.element.Animation;
import app.element.Element;
import app.element.EffectLoader;
import resource.ResourceLoader;
import core.Actor;
import game.GameConfig;
import widgets.Drawable;

public final class ResultPanel extends Drawable {
	private Animation resource;
	private ResourceLoader actorSheet;
	private Actor actor;
	private boolean loop;
	private int mode;
	private int resourceWidth;
	private int resourceHeight;

	/**
	 * Always makes the animation loop. Any mode other than 0 or 1 leaves nothing set up.
	 */
	public final void setMode(boolean playing, int resIndex, int newMode,
			ResourceLoader sheet) {
		mode = newMode;
		loop = true;
		switch (mode) {
			case 0 :
				try {
					// On failure, resource keeps whatever value it held before, which is null if
					// it was never set.
					resource = GameConfig.allyDeathEffects.copyAnimation(resIndex);
					resource.update(false);
				} catch (Exception ignored) {
					// a missing resource is left as null and skipped when painting
				}
				// The reported size comes from element 3231 of the effect set, not from the copied
				// animation, and it is read even when the copy failed.
				Element border = EffectLoader.findElement(
						GameConfig.allyDeathEffects,
						3231);
				resourceWidth = border.getWidth();
				resourceHeight = border.getHeight();
				break;
			case 1 :
				actorSheet = sheet;
				// Each call in mode 1 builds a new Actor from the given sheet.
				actor = new Actor(actorSheet, resIndex);
				break;
		}
	}

	/**
	 * setMode must have set up the current mode first, because neither branch checks for null.
	 */
	public final void update() {
		switch (mode) {
			case 0 :
				resource.update(false);
				break;
			case 1 :
				actor.update(false);
				break;
		}
	}

	public final void paint(Graphics g) {
		switch (mode) {
			case 0 :
				// Both paint branches skip drawing when setMode left their content null.
				if (resource != null) {
					// Horizontally centred, shifted by GameConfig.resultOffsetX, and anchored at the
					// bottom of the screen.
					resource.paint(
							g,
							(getScreenWidth() >> 1) - GameConfig.resultOffsetX,
							getScreenHeight(),
							loop);
				}
				break;
			case 1 :
				if (actor != null) {
					// The actor is drawn at the centre of the screen.
					actor.paint(
							g,
							getScreenWidth() >> 1,
							getScreenHeight() >> 1,
							0,
							loop);
				}
				break;
		}
	}

	public final int getHeight() {
		// In mode 0 the height is that of the reference element, in mode 1 it is the height of
		// module 0 of the sheet, and otherwise it falls back to 10.
		return mode == 0 && resource != null
				? resourceHeight
				: mode == 1 && actor != null ? actorSheet.getModuleHeight(0) : 10;
	}

	public final int getWidth() {
		return mode == 0 && resource != null
				? resourceWidth
				: mode == 1 && actor != null ? actorSheet.getModuleWidth(0) : 10;
	}

	public final int getPriority() {
		return -1;
	}
}
