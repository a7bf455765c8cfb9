// Replaces the maker's sprite-sheet runtime class core.Actor: plays one animation of a .GT sheet (resource.ResourceLoader).
package core;

import javax.microedition.lcdui.Graphics;

import resource.ResourceLoader;

public final class Actor {
	private ResourceLoader sheet;
	private int anim;
	private int frame;
	private boolean finished;

	public Actor(ResourceLoader sheet, int anim) {
		this.sheet = sheet;
		this.anim = anim;
	}

	public final void start() {
		frame = 0;
		finished = false;
	}

	/** One frame on. Without loop it stays on the last frame and is then finished. */
	public final void update(boolean loop) {
		if (frame + 1 < sheet.getFrameCount(anim)) {
			frame++;
		} else if (loop) {
			frame = 0;
		} else {
			finished = true;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	/** Draws the current frame, then moves one frame on. */
	public final void paint(Graphics g, int x, int y, int flags, boolean loop) {
		sheet.drawFrame(g, anim, frame, x, y, flags);
		update(loop);
	}

	public final int getAnimationIndex() {
		return anim;
	}

	public final int getFrameIndex() {
		return frame;
	}
}
