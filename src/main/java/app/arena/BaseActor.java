package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.actor.Actor;
import app.element.Animation;
import app.element.ElementList;
import app.entity.Target;

public abstract class BaseActor implements Actor {
	protected ElementList world;
	protected Animation view;
	protected int x;
	protected int y;

	public abstract void draw(Graphics graphics);

	public abstract void update(Vector enemies, Vector items, boolean suppressed);

	public abstract void init(ElementList world, int x, int y, long timer, Target effect, int aux);

	/**
	 * Done once the frame reaches the frame count. The view must be set before this is called.
	 */
	public final boolean isAnimationDone() {
		return view.getCurrentFrame() >= view.getFrameCount();
	}

	public final int getY() {
		return y;
	}
}
