package app.ui;

import app.element.Animation;
import com.appon.util.ImageResource;
import resource.ResourceLoader;
import menu.ImageCache;
import menu.ImageLayer;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.UiScreen;
import game.GameCanvas;
import game.GameConfig;
import game.GameContext;
import widgets.ImageControl;
import widgets.TextField;
import widgets.TextLabel;
import app.data.StageState;

import javax.microedition.lcdui.Graphics;

/**
 * Result popup for one stage. It fills the score, the star counts and the coin total into the menu
 * loaded from "/popup.menuex", and passes all input on to that menu.
 */
public final class StagePopup implements MenuScreen {

	private UiScreen menu;
	private ImageResource titleImage, footerImage;
	// Per stage: control ids to hide, then label ids that show the star counts.
	private int[][][] rewardTable = {
			{ { 21, 26 }, { 15, 13, 19, 20 } },
			{ { 16, 21, 26 }, { 15, 13 } },
			{ { 11, 21, 26 }, { 19, 20 } },
			{ { 11, 21, 26 }, { 19, 20 } },
			{ { 16, 26 }, { 15, 13, 24, 25 } },
			{ { 21, 26 }, { 15, 13, 19, 20 } } };
	private UpgradeScreen screenManager;
	private int levelIndex;
	private int stageIndex;
	private int hudLabelId = 35; // coins label
	private Animation introEffect;
	private HelpPopup playerStatus;
	private int[] stars;
	private int coins;
	private MenuForm confirmButton;
	private int score;
	private int scoreLabelId = 47;

	public StagePopup(GameContext context) {
	}

	public final void buildMenu() {
		// Images go into ImageCache slots 0 to 9 before loadMenu so the menu file can find them by
		// slot. The cache is cleared right after loading.
		ImageCache.getInstance().put(0, GameConfig.frameSprite);
		ImageCache.getInstance().put(0, GameConfig.healthIcon.getImage());
		ImageCache.getInstance().put(1, GameConfig.damageIcon.getImage());
		ImageCache.getInstance().put(2, GameConfig.proTimerIcon.getImage());
		ImageCache.getInstance().put(3, GameConfig.xpIcon.getImage());
		ImageCache.getInstance().put(4, GameConfig.bottomLockBoxSprite.getImage());
		ImageCache.getInstance().put(5, GameConfig.closeIcon.getImage());
		ImageCache.getInstance().put(6, GameConfig.gemSprite.getImage());
		ImageCache.getInstance().put(7, GameConfig.upgradeButtonSprite.getImage());
		ImageCache.getInstance().put(8, GameConfig.upgradeSelectionSprite.getImage());
		ImageCache.getInstance().put(9, GameConfig.popupArrow.getImage());

		// The layout is loaded with a 360 by 640 reference size and the current screen size.
		menu = UiFactory.createForm(ResourceLoader.load("/popup.menuex"), 360, 640,
				GameConfig.screenWidth, GameConfig.screenHeight,
				GameCanvas.touched);
		menu.setListener(this);
		ImageCache.getInstance().clear();

		ImageLayer menuform;
		ImageControl imagecontrol;
		menuform = (MenuForm) UiFactory.findControl(menu, 32);
		imagecontrol = (ImageControl) UiFactory.findControl(menu, 34);
		// Both images are optional. When one is null, the control keeps the image from the menu
		// file.
		if (titleImage != null) {
			menuform.setImage(titleImage.getImage());
		}
		if (footerImage != null) {
			imagecontrol.setImage(footerImage.getImage());
		}
		TextLabel scoreLabel = (TextLabel) UiFactory.findControl(menu, scoreLabelId);
		scoreLabel.setText(score + "");
		applyLabelTable();
	}

	// Applies label text from the localization/stage state table.
	private void applyLabelTable() {
		// Each row is {control id, text id, kind}. Kind 1 is cast to TextLabel and any other kind
		// to TextField, so a wrong kind throws ClassCastException.
		for (int i = 0; i < GameConfig.rewardTableF.length; i++) {
			if (GameConfig.rewardTableF[i][2] == 1) {
				TextLabel label = (TextLabel) UiFactory.findControl(menu, GameConfig.rewardTableF[i][0]);
				label.setText(StageState.getText(GameConfig.rewardTableF[i][1]));
			} else {
				TextField field = (TextField) UiFactory.findControl(menu, GameConfig.rewardTableF[i][0]);
				field.setText(StageState.getText(GameConfig.rewardTableF[i][1]));
			}
		}
	}

	public final void playIntro() {
		try {
			// A failure here is only printed and leaves introEffect unset. paint draws it on
			// tutorial steps 17 and 18, so this must run first.
			introEffect = GameConfig.winEffects.getElement(0);
			introEffect.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Stores the stage result data and builds the popup before it is shown.
	public final void startStage(int level, int stage, ImageResource titleImage,
			ImageResource footerImage, int score, int[] starCounts, int coins) {
		this.levelIndex = level;
		this.stageIndex = stage;
		this.titleImage = titleImage;
		this.footerImage = footerImage;
		this.score = score;
		// The array is kept, not copied. It needs as many entries as the stage's label list: 4 for
		// stages 0, 4 and 5, and 2 for the others.
		this.stars = starCounts;
		this.coins = coins;
		// A build failure is only printed. The lookups below still run against menu.
		try {
			buildMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only stages 0 to 5 have a row in rewardTable. Any other stage skips hiding and star
		// labels.
		switch (stageIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// The first list hides controls. For example, stage 1 hides 16, 21 and 26.
			for (int x = 0; x < rewardTable[stageIndex][0].length; x++) {
				MenuForm img = (MenuForm) UiFactory.findControl(menu,rewardTable[stageIndex][0][x]);
				img.setVisible(false);
			}

			for (int x = 0; x < rewardTable[stageIndex][1].length; x++) {
				TextLabel label = (TextLabel) UiFactory.findControl(menu,rewardTable[stageIndex][1][x]);
				// stars[x] goes to the x-th label id. For example, stage 4 writes stars[0..3] into
				// labels 15, 13, 24 and 25.
				label.setText(stars[x] + "");
			}
			break;
		}

		TextField totalCoinsLabel = (TextField) UiFactory.findControl(menu, hudLabelId);
		// Reads as text 30, the coin count, then text 29, separated by spaces.
		totalCoinsLabel.setText(StageState.getText(30) + " " + coins + " " + StageState.getText(29));

		confirmButton = (MenuForm) UiFactory.findControl(menu, 45);
		UiFactory.activate((MenuForm) menu);
		// handleEvent puts the state back to 0 when the popup closes.
		UpgradeScreen.setMode(1);
	}

	public final void paint(Graphics g) {
		menu.paint(g);

		// The effect is drawn at the top centre of the confirm button only while tickA is 3 and
		// step 17 or 18 is showing.
		if (GameConfig.selectedLevel == 3) {
			if (playerStatus.isShowing()) {
				if (playerStatus.getStep() == 18
						|| playerStatus.getStep() == 17){
					introEffect
							.paint(g,UiFactory.getX((ImageLayer) confirmButton)
									+ (confirmButton.getWidth() >> 1),UiFactory.getY(confirmButton),
									true, 0, 0, 0, 0);
				}
			}
		}
	}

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

	/** Leaves the popup built but deaf to input until startStage activates it. */
	public final void stop() {
		UiFactory.deactivate((MenuForm) menu);
	}


	@Override
	public void handleEvent(UiEvent event) {
		// Only event type 4 is handled. The selection is reset before the button is dispatched.
		if (event.getType() == 4) {
			System.out.println(" POPUP:::::::::event.getSource().getId(): "	+ event.getSource().getId());
			UiFactory.resetSelection((MenuForm) menu);
			switch (event.getSource().getId()) {
			// The confirm button advances step 17 or 18 before starting the level, so the pointer
			// in paint stops drawing.
			case 45:
				if (playerStatus.isShowing()) {
					if (playerStatus.getStep() == 18|| playerStatus.getStep() == 17) {
						playerStatus.hide();
					}
				}
				screenManager.applyPurchase(levelIndex, stageIndex);
				UpgradeScreen.setMode(0);
				break;
			// Closes without starting a level.
			case 50:
				UpgradeScreen.setMode(0);
				break;

			}

		}
	}

	// Provides the screen manager used by popup buttons.
	public final void setScreenManager(UpgradeScreen screenManager) {
		this.screenManager = screenManager;
	}

	// Provides the player status object used by the level popup flow.
	public final void setPlayerStatus(HelpPopup playerStatus) {
		// Must be set before paint reaches the tickA 3 branch or a confirm event arrives.
		this.playerStatus = playerStatus;
	}

}
