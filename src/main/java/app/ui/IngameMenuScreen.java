/*
 * Loads a pause menu form from a resource file, passes all drawing and pointer and key input
 * straight to it, and answers its events by resuming, toggling sound, retrying or leaving the
 * game. load must run before any other method, because menu stays null until then; only release
 * checks for null. Images are placed in ImageCache by slot before the form is created, so the form
 * takes them at creation. The selection is reset on open and after each handled event.
 */
package app.ui;

import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.UiScreen;
import widgets.ImageControl;
import widgets.TextField;
import widgets.TextLabel;
import resource.ResourceLoader;
import app.data.StageState;
import com.appon.util.SoundManager;
import game.GameCanvas;
import game.GameConfig;
import game.GameScreen;
import javax.microedition.lcdui.Graphics;

/**
 * In-game pause menu with resume, sound toggle, retry and exit actions.
 */
public final class IngameMenuScreen implements MenuScreen {
	// --- State ---

	private UiScreen menu;

	public final void load() {
		// The cache slots are filled only while the menu loads and are cleared right after.
		// Anything the menu file refers to must be set before createForm.
		ImageCache.getInstance().put(0, GameConfig.font);
		ImageCache.getInstance().put(0, GameConfig.mButtonSprite.getImage());
		ImageCache.getInstance().put(1, GameConfig.mButtonSelectionSprite.getImage());
		ImageCache.getInstance().put(2, GameConfig.buttonSmallSprite.getImage());
		ImageCache.getInstance().put(3, GameConfig.buttonSmallSelectionSprite.getImage());
		ImageCache.getInstance().put(4, GameConfig.soundIconSprite.getImage());
		ImageCache.getInstance().put(5, GameConfig.homeIconSprite.getImage());
		ImageCache.getInstance().put(6, GameConfig.replayIconSprite.getImage());
		menu = UiFactory.createForm(ResourceLoader.load("/ingame_menu.menuex"),
				360,
				640,
				GameConfig.screenWidth,
				GameConfig.screenHeight, GameCanvas.touched);
		menu.setListener(this);
		ImageCache.getInstance().clear();
		// Each row is read as control id, text id and kind. Kind 1 means the control is cast to a
		// TextField, and any other kind means it is cast to a TextLabel, so a row with the wrong
		// kind throws ClassCastException.
		for (int i = 0; i < GameConfig.ingameMenuTexts.length; i++)
			if (GameConfig.ingameMenuTexts[i][2] == 1) {
				((TextField) UiFactory.findControl(menu, GameConfig.ingameMenuTexts[i][0])).setText(StageState.getText(
						GameConfig.ingameMenuTexts[i][1]));
			} else {
				((TextLabel) UiFactory.findControl(menu, GameConfig.ingameMenuTexts[i][0])).setText(StageState.getText(
						GameConfig.ingameMenuTexts[i][1]));
			}
	}

	public final void paint(Graphics g) {
		menu.paint(g);
	}

	public final void sizeChanged(int w, int h) {
		menu.sizeChanged(w, h);
	}

	public final void pointerPressed(int x, int y) {
		menu.pointerPressed(x, y);
	}

	public final void pointerDragged(int x, int y) {
		menu.pointerDragged(x, y);
	}

	public final void pointerReleased(int x, int y) {
		menu.pointerReleased(x, y);
	}

	public final void keyPressed(int keyCode, int gameAction) {
		menu.keyPressed(keyCode, gameAction);
	}

	public final void keyRepeated(int keyCode, int gameAction) {
		// Repeats are sent on as presses, so holding a key acts like pressing it again and again.
		menu.keyPressed(keyCode, gameAction);
	}

	public final void refresh() {
		// Control 4 is the sound button. Its icon is set from the current mute state, which is the
		// same rule that case 4 applies after a toggle.
		ImageControl soundButton = (ImageControl) UiFactory.findControl(menu, 4);
		if (!SoundManager.getInstance().isMuted()) {
			soundButton.setImage(GameConfig.soundIconSprite.getImage());
			return;
		} else {
			soundButton.setImage(GameConfig.soundOffIconSprite.getImage());
			return;
		}
	}

	public final void handleEvent(UiEvent event) {
		// Only events of type 4 are acted on.
		if (event.getType() == 4) {
			System.out.println(" Ingame:::::::::event.getSource().getId(): " + event.getSource().getId());
			switch (event.getSource().getId()) {
			// When sound is on, the running sound is stopped and sound 0 is played before the game
			// goes back to the state it had before the pause.
			case 3:
				if (!SoundManager.getInstance().isMuted()) {
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().play(0);
				}
				GameScreen.setState(GameScreen.getPreviousState());
				break;
			case 4:
				SoundManager.getInstance().toggle();
				ImageControl soundButton = (ImageControl) UiFactory.findControl(menu, 4);
				// The mute state is read after the toggle, so the icon matches the new setting.
				if (!SoundManager.getInstance().isMuted())
					soundButton.setImage(GameConfig.soundIconSprite.getImage());
				else
					soundButton.setImage(GameConfig.soundOffIconSprite.getImage());
				break;
			case 5:
				if (!SoundManager.getInstance().isMuted()) {
					SoundManager.getInstance().stopSound();
					SoundManager.getInstance().play(0);
				}
				GameScreen.getInstance().tryRetry();
				break;
			case 6:
				GameCanvas.setState(3);
				break;
			}
			// This runs after every type 4 event, including ids that no case handles.
			UiFactory.resetSelection((MenuForm) menu);
		}
	}

	public final void open() {
		UiFactory.resetSelection((MenuForm) menu);
	}

	public final void release() {
		if (menu != null)
			menu.cleanup();
	}

}
