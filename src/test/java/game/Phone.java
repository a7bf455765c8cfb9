package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import menu.ImageLayer;
import menu.UiFactory;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone (once per test JVM) and plays it by keys and
 * taps, as a player would. Every test class runs in a JVM of its own.
 */
final class Phone {

	private static GameCanvas canvas;

	private Phone() {
	}

	static GameCanvas boot() {
		if (canvas == null) {
			Headless.main(new String[] { "--resizableDevice", "360", "640", "--rms", "memory", "--appclassloader",
					"system", "com.appon.legendvszombies.LegendVsZombiesMidlet" });
			long end = System.currentTimeMillis() + 10000;
			while (GameCanvas.getInstance() == null && System.currentTimeMillis() < end) {
				pause(20);
			}
			canvas = GameCanvas.getInstance();
		}
		return canvas;
	}

	/**
	 * Boots, picks the first language and leaves the splash for the main menu; later calls go
	 * back to the main menu from wherever the game is.
	 */
	static GameCanvas toMainMenu() {
		if (canvas == null) {
			boot();
			waitState(18);
			key(Canvas.FIRE);
			waitState(2);
			key(Canvas.FIRE);
		} else if (GameCanvas.getState() != 4) {
			GameCanvas.setState(GameCanvas.getState() == 9 ? 3 : 4);
		}
		waitState(4);
		return canvas;
	}

	static boolean waitState(int state) {
		long end = System.currentTimeMillis() + 30000;
		while (GameCanvas.getState() != state && System.currentTimeMillis() < end) {
			pause(20);
		}
		return GameCanvas.getState() == state;
	}

	static boolean waitLevelState(int state) {
		long end = System.currentTimeMillis() + 30000;
		while ((GameCanvas.getState() != 9 || GameScreen.getState() != state) && System.currentTimeMillis() < end) {
			pause(20);
		}
		return GameCanvas.getState() == 9 && GameScreen.getState() == state;
	}

	static void key(int gameAction) {
		int code = canvas.getKeyCode(gameAction);
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		pause(120);
	}

	/** A key by its key code, as the soft keys are read. */
	static void rawKey(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		pause(120);
	}

	static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		pause(120);
	}

	/** Taps the middle of a form's control. */
	static void tapControl(ImageLayer form, int id) {
		ImageLayer control = UiFactory.findControl(form, id);
		tap(UiFactory.getX(control) + control.getWidth() / 2, UiFactory.getY(control) + control.getHeight() / 2);
	}

	/** Reads a private field of the game's objects, where the game keeps no getter. */
	static Object field(Object owner, String name) {
		for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new RuntimeException(name);
	}

	/** Plays the selected level from its loading screen, the way the main menu starts it. */
	static void startLevel(int level) {
		GameConfig.selectedLevel = level;
		GameCanvas.setState(5);
		waitState(9);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
