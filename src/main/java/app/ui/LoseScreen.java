/*
 * Shows the result screen after a loss and routes its buttons. load registers images, builds the
 * scene from a menu resource and clears the cache. setResult then configures panel 28 by lose type
 * and writes the coin count into panel 30. Input calls go straight to the scene, whose type 4
 * events come back to handleEvent.
 */
package app.ui;

import game.GameCanvas;
import game.GameConfig;
import game.GameScreen;
import javax.microedition.lcdui.Graphics;
import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.UiScreen;
import resource.ResourceLoader;

/**
 * Lose screen built from "/lose.menuex". load must run first, since it creates the scene every
 * other method uses.
 */
public final class LoseScreen implements MenuScreen {

	private UiScreen scene;
	private int coinsPanelId = 30;

	public void load() {
		ImageCache.getInstance().put(0,
				GameConfig.font);
		ImageCache.getInstance().put(1,
				GameConfig.replayIconSprite.getImage());
		ImageCache.getInstance().put(2,
				GameConfig.homeIconSprite.getImage());
		ImageCache.getInstance().put(3,
				GameConfig.buttonSmallSprite.getImage());
		ImageCache.getInstance().put(4,
				GameConfig.buttonSmallSelectionSprite.getImage());
		ImageCache.getInstance().put(7,
				GameConfig.gemSprite.getImage());
		ImageCache.getInstance().put(8,
				GameConfig.shopIconSprite.getImage());
		this.scene = UiFactory.createForm(
				ResourceLoader.load("/lose.menuex"),
				360, 640,
				GameConfig.screenWidth, GameConfig.screenHeight,
				GameCanvas.touched);
		this.scene.setListener(this);
		// The images must be registered before createForm. They are cleared once the scene holds
		// them.
		ImageCache.getInstance().clear();
	}

	/**
	 * loseType 0 sets animation 4 with no resource, and 1 sets the hero lose animation with its
	 * resource; any other value leaves panel 28 as it was. The form is refreshed before the coin
	 * text is set.
	 */
	public void setResult(final int coins, final int loseType) {
		final ResultPanel panel = (ResultPanel) UiFactory.findControl(this.scene,
				28);
		switch (loseType) {
		case 0:
			panel.setMode(true, 4, loseType, null);
			panel.update();
			break;
		case 1:
			panel.setMode(true, GameConfig.heroLoseAnimId, loseType, GameConfig.heroResource);
			panel.update();
			break;
		}
		UiFactory.refresh((MenuForm) this.scene);
		final MessagePanel coinsPanel = (MessagePanel) UiFactory.findControl(this.scene,
				this.coinsPanelId);
		// The coin count is shown as its decimal text.
		coinsPanel.showFinalText(coins + "", true);
	}

	public void paint(final Graphics g) {
		this.scene.paint(g);
	}

	@Override
	public void handleEvent(final UiEvent event) {
		// Button 3 retries and button 31 moves on, both through the GameScreen singleton; button 4
		// sets state 3. The selection is reset first.
		if (event.getType() == 4) {
			System.out
					.println("main menu::::::::::::::::::::::::::::::::::::event.getSource().getId(): "
							+ event.getSource().getId());
			UiFactory.resetSelection((MenuForm) this.scene);
			switch (event.getSource().getId()) {
			case 3: {
				GameScreen.getInstance().tryRetry();
				break;
			}
			case 4: {
				GameCanvas.setState(3);
				break;
			}
			case 31: {
				GameScreen.getInstance().tryNextLevel();
				break;
			}
			}
		}
	}

	public void pointerPressed(final int x, final int y) {
		this.scene.pointerPressed(x, y);
	}

	public void pointerDragged(final int x, final int y) {
		this.scene.pointerDragged(x, y);
	}

	public void pointerReleased(final int x, final int y) {
		this.scene.pointerReleased(x, y);
	}

	public void keyPressed(final int keyCode, final int gameAction) {
		this.scene.keyPressed(keyCode, gameAction);
	}

	public void onKeyReleased(final int keyCode, final int gameAction) {
		this.scene.keyReleased(keyCode, gameAction);
	}

	/**
	 * A held key repeats as key presses on the scene.
	 */
	public void keyRepeated(final int keyCode, final int gameAction) {
		this.scene.keyPressed(keyCode, gameAction);
	}

	public void release() {
		// Does nothing when load never ran.
		if (this.scene != null) {
			this.scene.cleanup();
		}
	}

	/**
	 * Returns control 1 cast to MenuForm, so that control must be a form.
	 */
	public MenuForm getControl() {
		return (MenuForm) UiFactory.findControl(this.scene, 1);
	}
}
