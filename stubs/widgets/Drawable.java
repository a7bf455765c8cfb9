// Replaces the maker's menu-form runtime control widgets.Drawable: the base of the custom controls that a form names
// by class. The form paints one with the origin moved to the control's top left corner.
package widgets;

import javax.microedition.lcdui.Graphics;

import menu.ImageLayer;

public abstract class Drawable extends ImageLayer {

	public abstract void paint(Graphics g);

	/** The size the control needs; a form that gives it no size lays it out at this size. */
	public abstract int getWidth();

	public abstract int getHeight();

	/** The control's place in the key focus; -1 keeps it out. */
	public abstract int getPriority();

	/** The size the form laid the control out at. */
	public final int getScreenWidth() {
		return width;
	}

	public final int getScreenHeight() {
		return height;
	}

	protected boolean isFocusable() {
		return getPriority() >= 0;
	}

	protected int contentWidth() {
		return getWidth();
	}

	protected int contentHeight() {
		return getHeight();
	}

	protected void draw(Graphics g, int left, int top) {
		g.translate(left, top);
		paint(g);
		g.translate(-left, -top);
	}
}
