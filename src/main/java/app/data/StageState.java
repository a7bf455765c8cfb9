package app.data;

import com.appon.util.ImageResource;
import com.appon.util.Util;
import game.GameCanvas;
import game.GameConfig;
import resource.ResourceLoader;
import resources.BitmapFont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The language screen shown between the logo and the menu loading, and the text table of the
 * chosen language. The flags are those that GameCanvas loads in its loading step 1.
 */
public final class StageState {

	// Text tables, one per flag, in the order of the flags below; line N holds text id N.
	private static final String[] TEXT_PATHS = { "/text_england.txt", "/text_thai.txt", "/text_spain.txt",
			"/text_spanish_american.txt", "/text_russia.txt" };

	// The glyphs of /font.GT, in module order: printable ASCII from the space to the tilde.
	private static final String FONT_CHARSET = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

	private static String[] texts = new String[0];

	private int focus = 0;
	private int pressed = -1;
	// Set by a key or a tap; the language is loaded on the next update, in the game thread.
	private int chosen = -1;

	public static String getText(int id) {
		return id >= 0 && id < texts.length ? texts[id] : "";
	}

	private static ImageResource[] getFlags() {
		return new ImageResource[] { GameConfig.englandFlag, GameConfig.thaiFlag, GameConfig.spainFlag,
				GameConfig.spanishAmericanFlag, GameConfig.russiaFlag };
	}

	private static void loadTexts(int language) {
		byte[] data = ResourceLoader.load(TEXT_PATHS[language]);
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] == '\n') {
				int end = i > start && data[i - 1] == '\r' ? i - 1 : i;
				lines.addElement(new String(data, start, end - start));
				start = i + 1;
			}
		}
		texts = new String[lines.size()];
		lines.copyInto(texts);
	}

	public final void update() {
		if (chosen < 0) {
			return;
		}
		loadTexts(chosen);
		chosen = -1;
		GameConfig.font = new BitmapFont(ResourceLoader.load("/font.GT"), FONT_CHARSET, true);
		GameCanvas.getInstance().loadMenuScreen();
		GameCanvas.setState(1);
	}

	// Top of flag i: the flags stand in one centred column.
	private static int getFlagY(int i) {
		int h = getFlags()[0].getImage().getHeight();
		int gap = h / 2;
		int top = (GameConfig.screenHeight - 5 * h - 4 * gap) / 2;
		return top + i * (h + gap);
	}

	private static int getFlagAt(int x, int y) {
		ImageResource[] flags = getFlags();
		for (int i = 0; i < flags.length; i++) {
			int w = flags[i].getImage().getWidth();
			int h = flags[i].getImage().getHeight();
			if (Util.isInRect((GameConfig.screenWidth - w) / 2, getFlagY(i), w, h, x, y)) {
				return i;
			}
		}
		return -1;
	}

	public final void paint(Graphics g) {
		g.setColor(0x530C08);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		ImageResource[] flags = getFlags();
		for (int i = 0; i < flags.length; i++) {
			int w = flags[i].getImage().getWidth();
			int h = flags[i].getImage().getHeight();
			int x = (GameConfig.screenWidth - w) / 2;
			g.drawImage(flags[i].getImage(), x, getFlagY(i), 0);
			if (i == focus) {
				g.setColor(0xFFFFFF);
				g.drawRect(x - 3, getFlagY(i) - 3, w + 5, h + 5);
			}
		}
	}

	public final void keyPressed(int keyCode, int gameAction) {
		if (Util.isUpKey(gameAction) || Util.isLeftKey(gameAction)) {
			focus = (focus + 4) % 5;
		} else if (Util.isDownKey(gameAction) || Util.isRightKey(gameAction)) {
			focus = (focus + 1) % 5;
		} else if (Util.isFireKey(gameAction)) {
			chosen = focus;
		}
	}

	public final void keyRepeated(int keyCode, int gameAction) {
		if (!Util.isFireKey(gameAction)) {
			keyPressed(keyCode, gameAction);
		}
	}

	public final void pointerPressed(int x, int y) {
		pressed = getFlagAt(x, y);
		if (pressed >= 0) {
			focus = pressed;
		}
	}

	public final void pointerDragged(int x, int y) {
		if (pressed >= 0 && getFlagAt(x, y) != pressed) {
			pressed = -1;
		}
	}

	public final void pointerReleased(int x, int y) {
		if (pressed >= 0 && getFlagAt(x, y) == pressed) {
			chosen = pressed;
		}
		pressed = -1;
	}
}
