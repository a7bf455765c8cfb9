// Replaces the maker's menu-form runtime control widgets.AnimatedLayer: a loading animation whose frame the caller
// steps; each animation is a bar filling over its number of frames (the form's frames=anim:count,... key).
package widgets;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import menu.ImageLayer;

public final class AnimatedLayer extends ImageLayer {
	private Hashtable frameCounts = new Hashtable();
	private int barColor = 0xFFFFFF;
	private int animation;
	private int frame;

	public final void setAnimation(int animation) {
		this.animation = animation;
	}

	public final void setFrame(int frame) {
		this.frame = frame;
	}

	protected void attribute(String key, String value) {
		if (key.equals("fg")) {
			barColor = Integer.parseInt(value, 16);
		} else if (key.equals("frames")) {
			int start = 0;
			while (start < value.length()) {
				int end = value.indexOf(',', start);
				if (end < 0) {
					end = value.length();
				}
				int colon = value.indexOf(':', start);
				frameCounts.put(new Integer(Integer.parseInt(value.substring(start, colon))),
						new Integer(Integer.parseInt(value.substring(colon + 1, end))));
				start = end + 1;
			}
		}
	}

	protected void draw(Graphics g, int left, int top) {
		super.draw(g, left, top);
		Integer count = (Integer) frameCounts.get(new Integer(animation));
		int frames = count != null ? count.intValue() : 1;
		int done = Math.min(frame + 1, frames);
		g.setColor(barColor);
		g.fillRect(left, top, width * done / frames, height);
	}
}
