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
 * Purchase popup for one upgrade. It fills the cost, the next values and the next level into the
 * menu loaded from "/popup.menuex", and passes all input on to that menu.
 */
public final class StagePopup implements MenuScreen {

	private UiScreen menu;
	private ImageResource titleImage, itemImage;
	// Per purchase type: control ids to hide, then label ids that show the next values.
	private int[][][] purchaseRows = {
			{ { 21, 26 }, { 15, 13, 19, 20 } },
			{ { 16, 21, 26 }, { 15, 13 } },
			{ { 11, 21, 26 }, { 19, 20 } },
			{ { 11, 21, 26 }, { 19, 20 } },
			{ { 16, 26 }, { 15, 13, 24, 25 } },
			{ { 21, 26 }, { 15, 13, 19, 20 } } };
	private UpgradeScreen upgradeScreen;
	private int itemIndex;
	private int purchaseType;
	private int levelLabelId = 35; // level label
	private Animation pointer;
	private HelpPopup helpPopup;
	private int[] nextValues;
	private int nextLevel;
	private MenuForm confirmButton;
	private int cost;
	private int costLabelId = 47;

	public StagePopup(GameContext context) {
	}

	public final void buildMenu() {
		// Images go into ImageCache slots 0 to 9 before createForm so the menu file can find them by
		// slot. The cache is cleared right after loading.
		ImageCache.getInstance().put(0, GameConfig.font);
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

		ImageLayer titleControl;
		ImageControl itemImageControl;
		titleControl = (MenuForm) UiFactory.findControl(menu, 32);
		itemImageControl = (ImageControl) UiFactory.findControl(menu, 34);
		// Both images are optional. When one is null, the control keeps the image from the menu
		// file.
		if (titleImage != null) {
			titleControl.setImage(titleImage.getImage());
		}
		if (itemImage != null) {
			itemImageControl.setImage(itemImage.getImage());
		}
		TextLabel costLabel = (TextLabel) UiFactory.findControl(menu, costLabelId);
		costLabel.setText(cost + "");
		applyLabelTable();
	}

	// Applies label text from the localization/stage state table.
	private void applyLabelTable() {
		// Each row is {control id, text id, kind}. Kind 1 is cast to TextLabel and any other kind
		// to TextField, so a wrong kind throws ClassCastException.
		for (int i = 0; i < GameConfig.stagePopupTexts.length; i++) {
			if (GameConfig.stagePopupTexts[i][2] == 1) {
				TextLabel label = (TextLabel) UiFactory.findControl(menu, GameConfig.stagePopupTexts[i][0]);
				label.setText(StageState.getText(GameConfig.stagePopupTexts[i][1]));
			} else {
				TextField field = (TextField) UiFactory.findControl(menu, GameConfig.stagePopupTexts[i][0]);
				field.setText(StageState.getText(GameConfig.stagePopupTexts[i][1]));
			}
		}
	}

	public final void loadPointer() {
		try {
			// A failure here is only printed and leaves pointer unset. paint draws it on
			// tutorial steps 17 and 18, so this must run first.
			pointer = GameConfig.winEffects.copyAnimation(0);
			pointer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Stores the purchase data and builds the popup before it is shown.
	public final void showPurchase(int index, int type, ImageResource titleImage,
			ImageResource itemImage, int cost, int[] nextValues, int nextLevel) {
		this.itemIndex = index;
		this.purchaseType = type;
		this.titleImage = titleImage;
		this.itemImage = itemImage;
		this.cost = cost;
		// The array is kept, not copied. It needs as many entries as the type's label list: 4 for
		// types 0, 4 and 5, and 2 for the others.
		this.nextValues = nextValues;
		this.nextLevel = nextLevel;
		// A build failure is only printed. The lookups below still run against menu.
		try {
			buildMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only types 0 to 5 have a row in purchaseRows. Any other type skips hiding and value
		// labels.
		switch (purchaseType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// The first list hides controls. For example, type 1 hides 16, 21 and 26.
			for (int x = 0; x < purchaseRows[purchaseType][0].length; x++) {
				MenuForm row = (MenuForm) UiFactory.findControl(menu,purchaseRows[purchaseType][0][x]);
				row.setVisible(false);
			}

			for (int x = 0; x < purchaseRows[purchaseType][1].length; x++) {
				TextLabel label = (TextLabel) UiFactory.findControl(menu,purchaseRows[purchaseType][1][x]);
				// nextValues[x] goes to the x-th label id. For example, type 4 writes nextValues[0..3]
				// into labels 15, 13, 24 and 25.
				label.setText(nextValues[x] + "");
			}
			break;
		}

		TextField levelLabel = (TextField) UiFactory.findControl(menu, levelLabelId);
		// Reads as text 30, the next level, then text 29, separated by spaces.
		levelLabel.setText(StageState.getText(30) + " " + nextLevel + " " + StageState.getText(29));

		confirmButton = (MenuForm) UiFactory.findControl(menu, 45);
		UiFactory.activate((MenuForm) menu);
		// handleEvent puts the state back to 0 when the popup closes.
		UpgradeScreen.setMode(UpgradeScreen.MODE_UPGRADE);
	}

	public final void paint(Graphics g) {
		menu.paint(g);

		// The effect is drawn at the top centre of the confirm button only while selectedLevel is 3 and
		// step 17 or 18 is showing.
		if (GameConfig.selectedLevel == 3) {
			if (helpPopup.isShowing()) {
				if (helpPopup.getStep() == 18
						|| helpPopup.getStep() == 17){
					pointer
							.paint(g,UiFactory.getX(confirmButton)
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

	/** Leaves the popup built but deaf to input until showPurchase activates it. */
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
			// The confirm button advances step 17 or 18 before applying the purchase, so the pointer
			// in paint stops drawing.
			case 45:
				if (helpPopup.isShowing()) {
					if (helpPopup.getStep() == 18|| helpPopup.getStep() == 17) {
						helpPopup.hide();
					}
				}
				upgradeScreen.applyPurchase(itemIndex, purchaseType);
				UpgradeScreen.setMode(UpgradeScreen.MODE_MAIN);
				break;
			// Closes without buying.
			case 50:
				UpgradeScreen.setMode(UpgradeScreen.MODE_MAIN);
				break;

			}

		}
	}

	// Provides the upgrade screen used by popup buttons.
	public final void setUpgradeScreen(UpgradeScreen upgradeScreen) {
		this.upgradeScreen = upgradeScreen;
	}

	// Provides the help popup used by the level popup flow.
	public final void setHelpPopup(HelpPopup helpPopup) {
		// Must be set before paint reaches the selectedLevel 3 branch or a confirm event arrives.
		this.helpPopup = helpPopup;
	}

}
