/*
 * Base of arena actors that play one animation at a fixed point. Subclasses set effects, view and
 * position in init, then update and paint run each frame.
 */
package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Renderable;
import app.element.Animation;
import app.element.ElementList;
import app.entity.Target;

public abstract class BaseActor implements Renderable {
	protected ElementList effects;
	protected Animation view;
	protected int x;
	protected int y;

	public abstract void paint(Graphics graphics);

	public abstract void update(Vector enemies, Vector items, boolean suppressed);

	public abstract void init(ElementList effects, int x, int y, long damage, Target attacker, int aux);

	/**
	 * The animation counts as done once the frame index reaches the frame count, so view must
	 * already be set by init.
	 */
	public final boolean isAnimationDone() {
		return view.getFrame() >= view.getFrameCount();
	}

	/**
	 * The draw order key is the y given to init.
	 */
	public final int getSortY() {
		return y;
	}
}
