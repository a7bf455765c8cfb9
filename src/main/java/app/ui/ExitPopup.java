/*
 * Builds an exit-confirmation popup from /exitPopup.menuex and passes pointer and key input to it.
 * buildMenu fills ImageCache and then creates the form from the 360x640 layout and the real screen
 * size. It then clears the cache and fills each text control listed in exitPopupTexts. Menu events
 * come back through handleEvent. Control 4 shuts down the app manager and switches the canvas to
 * state 16. Control 5 sets the main menu back to state 0.
 */
package app.ui;

import com.appon.legendvszombies.LegendVsZombiesMidlet;
import com.appon.util.AppManager;
import resource.ResourceLoader;
import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import game.GameCanvas;
import game.GameConfig;
import widgets.TextField;
import widgets.TextLabel;
import app.data.StageState;

import javax.microedition.lcdui.Graphics;

public final class ExitPopup implements MenuScreen {

	private MenuForm menu;

	public final void buildMenu() {
		// These cache entries must be in place before the form is created below, and they are
		// cleared once it exists.
		ImageCache.getInstance().put(0, GameConfig.font);
		ImageCache.getInstance().put(0, GameConfig.button1Sprite.getImage());
		ImageCache.getInstance().put(1, GameConfig.button1SelectionSprite.getImage());

		this.menu = UiFactory.createForm(
				ResourceLoader.load("/exitPopup.menuex"), 360, 640,
				GameConfig.screenWidth, GameConfig.screenHeight,
				GameCanvas.touched);
		this.menu.setListener(this);
		ImageCache.getInstance().clear();
		// Each exitPopupTexts row holds a control id, a text id and a kind. Kind 1 is cast to
		// TextLabel and any other kind to TextField.
		for (int i = 0; i < GameConfig.exitPopupTexts.length; i++) {
			if (GameConfig.exitPopupTexts[i][2] == 1) {
				TextLabel label = (TextLabel) UiFactory.findControl(menu, GameConfig.exitPopupTexts[i][0]);
				label.setText(StageState.getText(GameConfig.exitPopupTexts[i][1]));
			} else {
				TextField field = (TextField) UiFactory.findControl(menu, GameConfig.exitPopupTexts[i][0]);
				field.setText(StageState.getText(GameConfig.exitPopupTexts[i][1]));
			}
		}
	}

	public final void paint(Graphics canvas) {
		this.menu.paint(canvas);
	}

	


	@Override
	public void handleEvent(UiEvent menuEvent) {
		System.out.println("///////////////////////likcount"
				+ FacebookPromptScreen.likeCount);
		// Only type 4 events act. Ids other than 4 and 5 get only the selection reset.
		if (menuEvent.getType() == 4) {
			System.out
					.println("main menu::::::::::::::::::::::::::::::::::::event.getSource().getId(): "
							+ menuEvent.getSource().getId());
			UiFactory.resetSelection(menu);
			switch (menuEvent.getSource().getId()) {
			case 4:
				AppManager.getInstance().shutdown();
				// The like prompt comes last; either of its buttons ends the app.
				GameCanvas.setState(16);
				break;
			case 5:
				MainMenuScreen.setState(0);
				
				break;

			}

		}

	}

	/**
	 * Each pointer and key handler forwards its arguments to the form. buildMenu must have run
	 * first, or menu is null.
	 */
	public final void pointerPressed(final int coorX, final int coorY) {
		menu.pointerPressed(coorX, coorY);

	}

	public final void pointerReleased(final int coorX, final int coorY) {
		menu.pointerReleased(coorX, coorY);

	}

	public final void pointerDragged(final int coorX, final int coorY) {

		menu.pointerDragged(coorX, coorY);
	}

	public void keyPressed(int keyCode, int action) {
		menu.keyPressed(keyCode, action);
	}

	public void keyReleased(int keyCode, int action) {
		menu.keyReleased(keyCode, action);
	}

}
