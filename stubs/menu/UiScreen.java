// Replaces the maker's menu-form runtime class menu.UiScreen: a control holding other controls. The root of a form
// also lays the form out to the screen, paints it, and turns keys and pointer into events for its listener.
package menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import widgets.Drawable;

public abstract class UiScreen extends ImageLayer {
	protected Vector children = new Vector();

	// The rest is the state of a root.
	int designW = 1, designH = 1, screenW = 1, screenH = 1;
	MenuScreen listener;
	ImageLayer focus;
	ImageLayer pressed;
	boolean touched;
	boolean active = true;
	/** Controls by id, from the load until UiFactory.release. */
	Hashtable index;
	boolean updating;
	boolean layoutPending;

	public final void setListener(MenuScreen listener) {
		this.listener = listener;
	}

	public final void paint(Graphics g) {
		if (visible) {
			draw(g, UiFactory.getX(this), UiFactory.getY(this));
		}
	}

	/** Lays the form out again for a screen of the new size. */
	public final void sizeChanged(int w, int h) {
		screenW = w;
		screenH = h;
		layout(this);
	}

	public final void pointerPressed(int px, int py) {
		if (active) {
			touched = true;
			pressed = controlAt(this, px, py, x, y);
		}
	}

	/** Dragging off the pressed control lets it go without an event. */
	public final void pointerDragged(int px, int py) {
		if (pressed != null && pressed != controlAt(this, px, py, x, y)) {
			pressed = null;
		}
	}

	public final void pointerReleased(int px, int py) {
		ImageLayer c = pressed;
		pressed = null;
		if (active && c != null && c == controlAt(this, px, py, x, y)) {
			press(c);
		}
	}

	/** The control under a pointer that moves without pressing takes the focus. */
	public final void pointerMoved(int px, int py) {
		if (active) {
			focus = controlAt(this, px, py, x, y);
		}
	}

	/** Up and left move the focus back, down and right forward; fire presses the focused control. */
	public final void keyPressed(int keyCode, int gameAction) {
		if (!active) {
			return;
		}
		touched = false;
		switch (gameAction) {
		case Canvas.UP:
		case Canvas.LEFT:
			moveFocus(-1);
			break;
		case Canvas.DOWN:
		case Canvas.RIGHT:
			moveFocus(1);
			break;
		case Canvas.FIRE:
			if (focus != null && focusables().contains(focus)) {
				pressed = focus;
				press(focus);
			}
			break;
		}
	}

	public final void keyReleased(int keyCode, int gameAction) {
		pressed = null;
	}

	/** Frees the form: it paints nothing and finds no control afterwards. */
	public final void cleanup() {
		children.removeAllElements();
		index = null;
		listener = null;
		focus = null;
		pressed = null;
		image = null;
		background = null;
		selectedBackground = null;
	}

	/** Whether a visible child is painted and takes input now. */
	protected boolean isLive(ImageLayer child) {
		return true;
	}

	/** Lets a container act on the press of one of its controls instead of the listener. */
	protected boolean consume(ImageLayer control) {
		return false;
	}

	final void press(ImageLayer c) {
		for (UiScreen p = c.parent; p != null; p = p.parent) {
			if (p.consume(c)) {
				return;
			}
		}
		if (listener != null) {
			// 4 is the one event type: a control was pressed.
			listener.handleEvent(new UiEvent(4, c));
		}
	}

	final void requestLayout() {
		if (updating) {
			layoutPending = true;
		} else {
			layout(this);
		}
	}

	void layout(UiScreen root) {
		super.layout(root);
		for (int i = 0; i < children.size(); i++) {
			((ImageLayer) children.elementAt(i)).layout(root);
		}
	}

	protected void draw(Graphics g, int left, int top) {
		super.draw(g, left, top);
		for (int i = 0; i < children.size(); i++) {
			ImageLayer c = (ImageLayer) children.elementAt(i);
			if (!isLive(c)) {
				continue;
			}
			if (!c.visible) {
				// A hidden custom control still runs its animation, so that whoever waits for its end goes on.
				if (c instanceof Drawable) {
					int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
					g.setClip(0, 0, 0, 0);
					c.draw(g, left + c.x, top + c.y);
					g.setClip(cx, cy, cw, ch);
				}
				continue;
			}
			if (c.blink > 0) {
				c.blink--;
				if ((c.blink & 4) != 0) {
					continue;
				}
			}
			c.draw(g, left + c.x, top + c.y);
		}
	}

	final Vector focusables() {
		Vector list = new Vector();
		collect(this, list);
		return list;
	}

	private static void collect(UiScreen s, Vector list) {
		for (int i = 0; i < s.children.size(); i++) {
			ImageLayer c = (ImageLayer) s.children.elementAt(i);
			if (c.visible && c.enabled && s.isLive(c)) {
				if (c.isFocusable()) {
					list.addElement(c);
				}
				if (c instanceof UiScreen) {
					collect((UiScreen) c, list);
				}
			}
		}
	}

	private void moveFocus(int step) {
		Vector list = focusables();
		if (list.isEmpty()) {
			return;
		}
		int i = list.indexOf(focus);
		if (i < 0) {
			i = step > 0 ? 0 : list.size() - 1;
		} else {
			i = (i + step + list.size()) % list.size();
		}
		focus = (ImageLayer) list.elementAt(i);
	}

	/** The innermost focusable control at the point, the last painted first. */
	private static ImageLayer controlAt(UiScreen s, int px, int py, int left, int top) {
		for (int i = s.children.size() - 1; i >= 0; i--) {
			ImageLayer c = (ImageLayer) s.children.elementAt(i);
			if (!c.visible || !c.enabled || !s.isLive(c)) {
				continue;
			}
			int cl = left + c.x, ct = top + c.y;
			if (c instanceof UiScreen) {
				ImageLayer inner = controlAt((UiScreen) c, px, py, cl, ct);
				if (inner != null) {
					return inner;
				}
			}
			if (c.isFocusable() && px >= cl && py >= ct && px < cl + c.width && py < ct + c.height) {
				return c;
			}
		}
		return null;
	}
}
