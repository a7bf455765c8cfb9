package app.engine;

import javax.microedition.lcdui.Graphics;

// Something in the shared render list: painted each frame in getSortY order.
public interface Renderable {
	int getSortY();

	void paint(Graphics g);
}
