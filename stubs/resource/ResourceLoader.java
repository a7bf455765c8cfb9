// Replaces the maker's sprite-sheet runtime class resource.ResourceLoader: reads jar resources, and is the .GT sheet.
// A .GT sheet is plain text, one entry a line, numbers separated by spaces:
//   image <png path>                    one line per palette, each the same layout (palette 0 is drawn first)
//   module <x> <y> <w> <h>              a region of the image; modules are numbered in order from 0
//   frame <module> <dx> <dy> ...        modules placed at offsets from the frame's anchor; numbered from 0
//   anim <frame> <frame> ...            the frames an animation plays; numbered from 0
package resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceLoader {
	public int[] moduleWidths;
	public int[] moduleHeights;
	/** The image that the draw calls use. */
	public int palette;
	private int[] moduleX;
	private int[] moduleY;
	private int[][] frames;
	private int[][] anims;
	private Image[] images;

	/** The bytes of a jar resource, or null when there is none. */
	public static byte[] load(String path) {
		InputStream in = ResourceLoader.class.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads the sheet; with loadImages false only the sizes are known and nothing is drawn. */
	public final void assign(byte[] data, boolean loadImages) {
		Vector imageNames = new Vector();
		Vector modules = new Vector();
		Vector frameList = new Vector();
		Vector animList = new Vector();
		String text = new String(data);
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			Vector words = split(text.substring(start, end));
			start = end + 1;
			if (words.isEmpty()) {
				continue;
			}
			String key = (String) words.elementAt(0);
			if (key.equals("image")) {
				imageNames.addElement(words.elementAt(1));
			} else if (key.equals("module")) {
				modules.addElement(numbers(words));
			} else if (key.equals("frame")) {
				frameList.addElement(numbers(words));
			} else if (key.equals("anim")) {
				animList.addElement(numbers(words));
			}
		}
		int n = modules.size();
		moduleX = new int[n];
		moduleY = new int[n];
		moduleWidths = new int[n];
		moduleHeights = new int[n];
		for (int i = 0; i < n; i++) {
			int[] m = (int[]) modules.elementAt(i);
			moduleX[i] = m[0];
			moduleY[i] = m[1];
			moduleWidths[i] = m[2];
			moduleHeights[i] = m[3];
		}
		frames = new int[frameList.size()][];
		frameList.copyInto(frames);
		anims = new int[animList.size()][];
		animList.copyInto(anims);
		palette = 0;
		images = null;
		if (loadImages) {
			images = new Image[imageNames.size()];
			for (int i = 0; i < images.length; i++) {
				try {
					images[i] = Image.createImage((String) imageNames.elementAt(i));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Vector split(String line) {
		Vector words = new Vector();
		int i = 0;
		while (i < line.length()) {
			while (i < line.length() && line.charAt(i) <= ' ') {
				i++;
			}
			int j = i;
			while (j < line.length() && line.charAt(j) > ' ') {
				j++;
			}
			if (j > i) {
				words.addElement(line.substring(i, j));
			}
			i = j;
		}
		return words;
	}

	private static int[] numbers(Vector words) {
		int[] values = new int[words.size() - 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.parseInt((String) words.elementAt(i + 1));
		}
		return values;
	}

	public final void release() {
		images = null;
	}

	public final boolean isReady() {
		return images != null;
	}

	public final int getModuleWidth(int module) {
		return moduleWidths[module];
	}

	public final int getModuleHeight(int module) {
		return moduleHeights[module];
	}

	/** flags is the MIDP transform of the region (javax.microedition.lcdui.game.Sprite.TRANS_*). */
	public final void drawModule(Graphics g, int module, int x, int y, int flags) {
		if (images != null && images[palette] != null) {
			g.drawRegion(images[palette], moduleX[module], moduleY[module], moduleWidths[module],
					moduleHeights[module], flags, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void drawFrame(Graphics g, int anim, int frame, int x, int y, int flags) {
		int[] f = frames[anims[anim][frame]];
		for (int i = 0; i + 2 < f.length; i += 3) {
			drawModule(g, f[i], x + f[i + 1], y + f[i + 2], flags);
		}
	}

	public final int getFrameCount(int anim) {
		return anims[anim].length;
	}

	public final int frameWidth(int frame) {
		int[] f = frames[frame];
		int left = 0;
		int right = 0;
		for (int i = 0; i + 2 < f.length; i += 3) {
			left = Math.min(left, f[i + 1]);
			right = Math.max(right, f[i + 1] + moduleWidths[f[i]]);
		}
		return right - left;
	}

	public final int frameHeight(int frame) {
		int[] f = frames[frame];
		int top = 0;
		int bottom = 0;
		for (int i = 0; i + 2 < f.length; i += 3) {
			top = Math.min(top, f[i + 2]);
			bottom = Math.max(bottom, f[i + 2] + moduleHeights[f[i]]);
		}
		return bottom - top;
	}
}
