/*
 * Runs the upgrade shop screen. start loads the form's images, builds the form from a resource
 * file and fills in every cost, level text, icon and buy button. handleEvent maps a tapped control
 * id to an item, then either opens the StagePopup purchase dialog or blinks the coin label.
 * applyPurchase applies a purchase by type and index and updates that item's labels. The static
 * mode field sends painting and input either to the form or to the popup. In level 3, paint also
 * draws a tutorial pointer over fixed controls.
 */
package app.ui;

import resource.ResourceLoader;
import menu.ImageCache;
import menu.ImageLayer;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import game.GameCanvas;
import com.appon.legendvszombies.LegendVsZombiesMidlet;
import game.GameConfig;
import game.GameContext;
import game.LevelData;
import widgets.ImageControl;
import widgets.StatsPanel;
import widgets.TextField;
import widgets.TextLabel;
import widgets.ValueControl;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.data.StageState;
import app.element.Animation;

public final class UpgradeScreen implements MenuScreen {
	private int rowOneY = 306;
	private int rowTwoY = 322;
	private int rowThreeY = 330;
	private int rowFourY = 338;
	/**
	 * Static, so setMode can switch it without an instance. The paint and input switches act on
	 * MODE_MAIN and MODE_UPGRADE only, and any other value leaves just the background and the coin
	 * label on screen.
	 */
	public static int mode;
	/**
	 * Set by the constructor. setMode reaches the form through it, so setMode only works after
	 * start has built menuView.
	 */
	private static UpgradeScreen instance;
	private MenuForm menuView;

	/**
	 * Nine building entries. buildingCostIds, buildingEntryIds, buildingButtonIds,
	 * buildingLevelIds and buildingCostBoxIds are parallel arrays read with the same building
	 * index, so they must keep this length and order.
	 */
	private int[] buildingCostIds = new int[] { 249, 252, 255, 258, 273, 279, 287,
			295, 303 };
	private int[] buildingEntryIds = new int[] { 37, 185, 191, 197, 205, 274, 282,
			290, 298 };
	private int[] rowEntryIds = new int[] { 314, 347, 356, 365, 374, 383, 392,
			401 };
	private int[] buildingButtonIds = new int[] { 236, 237, 238, 239, 240, 281,
			289, 297, 305 };
	private int blockCostId = 327;
	private int speedCostId = 335;
	private int armorCostId = 343;
	private int speedIconId = 332;
	private int armorIconId = 340;
	/**
	 * Eight row entries. rowButtonIds, rowCostIds, rowLevelIds, rowCostBoxIds, rowIconIds
	 * and rowEntryIds share one row index. Row i takes rowIcons, buildingIconOrder and
	 * buildingUnlockLevels at i + 1.
	 */
	private int[] rowButtonIds = new int[] { 321, 355, 364, 373, 382, 391,
			400, 409 };
	private int[] rowCostIds = new int[] { 319, 353, 362, 371, 380, 389,
			398, 407 };
	private int[] buildingLevelIds = new int[] { 41, 189, 195, 201, 209, 280,
			288, 296, 304 };
	private int[] rowLevelIds = new int[] { 424, 354, 363, 372, 381, 390,
			399, 408 };
	private int blockLevelId = 328;
	private int speedLevelId = 336;
	private int armorLevelId = 344;
	private int coinsLevelId = 312;
	private int coinsCostId = 311;

	private int pointerButtonId = 337;
	private int speedBtnId = 337;
	private int armorBtnId = 345;
	private int coinsBtnId = 313;
	private int blockBtnId = 329;

	private int[] buildingCostBoxIds = new int[] { 247, 250, 253, 256, 271, 277, 285, 293,
			301 };
	private int[] rowCostBoxIds = new int[] { 317, 351, 360, 369, 378, 387, 396,
			405 };

	private int coinsCostBoxId = 309;
	private int blockCostBoxId = 325;
	private int speedCostBoxId = 333;
	private int armorCostBoxId = 341;

	private int[] rowIconIds = new int[] { 346, 349, 358, 367, 376, 385, 394,
			403 };

	private Animation purchaseEffect;
	/**
	 * True from applyPurchase until paint sees the effect reach its frame count.
	 */
	private boolean purchaseEffectShown = false;
	/**
	 * start runs layout once, and paint reads its text position for both the coin label and the
	 * purchase effect.
	 */
	private ResultLabelLayout coinsBar = new ResultLabelLayout();
	/**
	 * blinkCounter starts above frameCount, which means no blink is running. startBlink
	 * sets it to 0, and paint counts it back up past frameCount.
	 */
	private int frameCount = GameConfig.blinkFrames;
	private int blinkCounter = frameCount + 1;
	/**
	 * The purchase popup. It receives painting and all input while mode is MODE_UPGRADE.
	 */
	private StagePopup upgradeController;
	private Animation pointer;
	private GameContext gameContext;
	private HelpPopup tutorial;
	public static final int MODE_MAIN = 0, MODE_UPGRADE = 1;

	private TextLabel speedButton, backButton;
	private StatsPanel statsPanel;

	/**
	 * Only the context, the popup and the mode are set here; the form and animations wait for
	 * start.
	 */
	public UpgradeScreen(GameContext gameContext) {
		instance = this;

		this.gameContext = gameContext;
		upgradeController = new StagePopup(this.gameContext);
		upgradeController.setUpgradeScreen(this);
		mode = MODE_MAIN;
	}

	public final void start() {
		// The form's own images; the other screens' images come from the menu loading steps.
		GameConfig.menuImage6.load();
		GameConfig.menuImage7.load();
		GameConfig.menuImage31.load();
		GameConfig.menuImage32.load();
		GameConfig.menuImage33.load();
		GameConfig.menuImage34.load();
		GameConfig.menuImage35.load();
		GameConfig.menuImage36.load();
		GameConfig.menuImage37.load();
		GameConfig.menuImage38.load();
		GameConfig.menuImage39.load();
		GameConfig.menuImage40.load();
		GameConfig.menuImage41.load();
		GameConfig.menuImage42.load();
		GameConfig.menuImage43.load();
		GameConfig.menuImage47.load();
		GameConfig.menuImage49.load();
		GameConfig.blockIcon.load();
		GameConfig.menuImage51.load();
		GameConfig.menuImage52.load();
		GameConfig.coinsIcon.load();
		GameConfig.menuImage54.load();
		// The cache is filled just before createForm and cleared right after it. Key 1 is put
		// twice, first the number font and then the button sprite.
		ImageCache.getInstance().put(1, GameConfig.numberFont);
		ImageCache.getInstance().put(1, GameConfig.upgradeButtonSprite.getImage());
		ImageCache.getInstance().put(6, GameConfig.menuImage6.getImage());
		ImageCache.getInstance().put(7, GameConfig.menuImage7.getImage());
		ImageCache.getInstance().put(31, GameConfig.menuImage31.getImage());
		ImageCache.getInstance().put(32, GameConfig.menuImage32.getImage());
		ImageCache.getInstance().put(33, GameConfig.menuImage33.getImage());
		ImageCache.getInstance().put(34, GameConfig.menuImage34.getImage());
		ImageCache.getInstance().put(35, GameConfig.menuImage35.getImage());
		ImageCache.getInstance().put(36, GameConfig.menuImage36.getImage());
		ImageCache.getInstance().put(37, GameConfig.menuImage37.getImage());
		ImageCache.getInstance().put(38, GameConfig.menuImage38.getImage());
		ImageCache.getInstance().put(39, GameConfig.menuImage39.getImage());
		ImageCache.getInstance().put(40, GameConfig.menuImage40.getImage());
		ImageCache.getInstance().put(41, GameConfig.menuImage41.getImage());
		ImageCache.getInstance().put(42, GameConfig.menuImage42.getImage());
		ImageCache.getInstance().put(43, GameConfig.menuImage43.getImage());
		ImageCache.getInstance().put(47, GameConfig.menuImage47.getImage());
		ImageCache.getInstance().put(49, GameConfig.menuImage49.getImage());
		ImageCache.getInstance().put(50, GameConfig.blockIcon.getImage());
		ImageCache.getInstance().put(51, GameConfig.menuImage51.getImage());
		ImageCache.getInstance().put(52, GameConfig.menuImage52.getImage());
		ImageCache.getInstance().put(53, GameConfig.coinsIcon.getImage());
		ImageCache.getInstance().put(54, GameConfig.menuImage54.getImage());
		menuView = UiFactory.createForm(ResourceLoader.load("/UpgradeMenu.menuex"), 360, 640, GameConfig.screenWidth,
				GameConfig.screenHeight, GameCanvas.touched);
		menuView.setListener(this);

		ImageCache.getInstance().clear();
		// Row icon i gets rowIcons[i + 1], the same offset that handleEvent uses for rows.
		for (int i = 0; i < rowIconIds.length; i++) {
			MenuForm icon = (MenuForm) UiFactory.findControl(menuView,
					rowIconIds[i]);
			icon.setImage(GameConfig.rowIcons[i + 1].getImage());
		}

		// If the copy fails, the exception is printed and pointer stays null, yet paint draws it
		// during the level 3 tutorial.
		try {
			pointer = GameConfig.winEffects
					.copyAnimation(0);
			pointer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		purchaseEffect = GameConfig.winEffects.copyAnimation(GameConfig.purchaseEffectAnimId);
		purchaseEffect.reset();
		// This runs after purchaseEffect and the form exist, because it writes into form controls.
		updateRowStates();

		UiFactory.findControl(menuView, 32)
				.setVisible(false);
		// Start followed by stop leaves the popup set up but inactive until showPurchase.
		upgradeController.buildMenu();
		upgradeController.stop();
		// tutorial must already be set through setHelpPopup, because paint, isUpgradeLocked
		// and updateTutorial dereference it.
		upgradeController.setHelpPopup(tutorial);
		upgradeController.loadPointer();
		coinsBar.layout();
		((MenuForm) UiFactory.findControl(menuView, 0))
				.setSelectedIndex(-1);
		// Id 337 is also speedBtnId, so the first tutorial pointer sits over the speed purchase
		// button. Id 35 is the control handleEvent treats as back.
		speedButton = (TextLabel) UiFactory.findControl(
				menuView, pointerButtonId);
		statsPanel = (StatsPanel) UiFactory.findControl(menuView, 2);
		backButton = (TextLabel) UiFactory.findControl(
				menuView, 35);
		UiFactory.findControl(instance.menuView,
				103).setVisible(false);

		UiFactory.release(menuView);
	}

	/**
	 * Kind 1 is written as a TextLabel and kind 2 as a TextField; any other kind writes the holder
	 * of a ValueControl. An id whose control has a different type throws ClassCastException.
	 */
	private void applyTexts() {

		// each entry: control id, text id, control kind
		for (int i = 0; i < GameConfig.menuTextIds.length; i++) {
			if (GameConfig.menuTextIds[i][2] == 1) {
				((TextLabel) UiFactory.findControl(menuView,
						GameConfig.menuTextIds[i][0]))
						.setText(StageState.getText(GameConfig.menuTextIds[i][1]));
			} else if (GameConfig.menuTextIds[i][2] == 2) {
				((TextField) UiFactory.findControl(menuView,
						GameConfig.menuTextIds[i][0])).setText(StageState
						.getText(GameConfig.menuTextIds[i][1]));
			} else {
				((ValueControl) UiFactory.findControl(
						menuView, GameConfig.menuTextIds[i][0]))
						.getHolder().setText(
								StageState.getText(GameConfig.menuTextIds[i][1]));
			}
		}
	}

	/**
	 * Draws the fill and the stripes, then the form (and in upgrade mode the panel and the popup),
	 * and last the coin label and the purchase effect on top.
	 */
	public final void paint(Graphics g) {

		g.setColor(0x530C08);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0x000000);
		// Each line runs from (0, i) to (i, 0). For a 360x640 screen, h is 1280, which is more
		// than 360 + 640, so the stripes reach the far corner.
		int h = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;
		g.setColor(0x73110C);
		for (int i = 0; i < h; i += 6) {
			g.drawLine(0, i, i, 0);
		}

		switch (mode) {
		case MODE_UPGRADE:
			menuView.paint(g);
			ImageLayer upgradePanel = UiFactory.findControl(menuView,
					4);
			g.setColor(0xFFFFFF);
			// The white box covers control 4's bounds after the form is painted, so the popup then
			// draws over a plain panel.
			g.fillRoundRect(UiFactory.getX(upgradePanel) - 0,
					UiFactory.getY(upgradePanel) - 0,
					upgradePanel.getWidth() + 0,
					upgradePanel.getHeight() + 0, GameConfig.panelCornerRadius,
					GameConfig.panelCornerRadius);
			upgradeController.paint(g);

			break;
		case MODE_MAIN:
			menuView.paint(g);

			// tutorial pointer: over control 337 while tab 500 is selected,
			// otherwise over the back button
			if ((statsPanel.getSelected().getId() == 500)
					&& GameConfig.selectedLevel == 3
					&& tutorial.isShowing()
					&& (tutorial.getStep() == 18 || tutorial
							.getStep() == 17)) {
				pointer.paint(
						g,
						UiFactory.getX(speedButton)
								+ (speedButton.getWidth() >> 1),
						UiFactory.getY(speedButton), true, 0, 0, 0, 0);
				break;
			}
			// This is the same closed-tutorial state on step 17 or 18 that makes isUpgradeLocked
			// return true.
			if (GameConfig.selectedLevel == 3
					&& !tutorial.isShowing()
					&& (tutorial.getStep() == 18 || tutorial
							.getStep() == 17)) {
				pointer.paint(g, UiFactory.getX(backButton)
						+ (backButton.getWidth() >> 1),
						UiFactory.getY(backButton), true, 0, 0, 0, 0);
			}

			break;
		default:
			break;
		}

		// after a failed purchase the coin label blinks for a few frames
		if (blinkCounter > frameCount) {
			coinsBar.paint(g);
		} else {
			if (blinkCounter % 2 != 0) {
				coinsBar.paint(g);
			}
			blinkCounter++;
		}

		if (purchaseEffectShown) {
			// The effect is centred on the coin text. Its x is the text's x plus half the width of
			// the current coin count in the number font.
			purchaseEffect.paint(g, coinsBar.getTextX()
					+ (GameConfig.numberFont.getStringWidth(LevelData.coins + "") >> 1),
					coinsBar.getTextY(), false);
		}

		// This check comes after drawing, so the last frame is still painted once before the
		// effect stops.
		if (purchaseEffectShown && purchaseEffect.getFrame() >= purchaseEffect.getFrameCount()) {
			purchaseEffectShown = false;
		}
	}

	/**
	 * Rewrites every cost, icon and level text from the game context, then regrades the buttons,
	 * reapplies the texts and sets which entries are visible. The speed and armor icon arrays are
	 * indexed by the current level, so each needs an entry for the maximum unit level too.
	 */
	public final void updateRowStates() {
		for (int i = 0; i < buildingCostIds.length; i++) {
			setNumber(buildingCostIds[i],
					gameContext.getBuildingCost(i));
		}

		setNumber(blockCostId, gameContext.getBlockCost());
		setNumber(speedCostId, gameContext.getSpeedCost());
		setImage(speedIconId, GameConfig.speedIcons[GameContext
				.getSpeedLevel()].getImage());

		setNumber(armorCostId, gameContext.getArmorCost());
		setImage(armorIconId, GameConfig.armorIcons[GameContext
				.getArmorLevel()].getImage());

		for (int i = 0; i < rowCostIds.length; i++) {
			setNumber(rowCostIds[i],
					gameContext.getRowCost(i));
		}

		setNumber(coinsCostId, gameContext.getCoinsCost());

		// At the maximum level, the level text becomes text 88, the button gets text 93 and the
		// cost box is hidden. Otherwise text 30 is followed by two spaces and the next level, so
		// level 2 shows text 30 then "  3". Nothing in this class shows a hidden cost box again.
		for (int i = 0; i < buildingLevelIds.length; i++) {
			if ((GameContext.getBuildingLevel(i)) == gameContext
					.getMaxBuildingLevel()) {
				setFieldText(buildingLevelIds[i],
						StageState.getText(88));
				setLabel(buildingButtonIds[i], StageState.getText(93));
				hideControl(buildingCostBoxIds[i]);
			} else {
				setFieldText(buildingLevelIds[i],
						StageState.getText(30)
								+ "  "
								+ (GameContext.getBuildingLevel(i) + 1));
			}
		}

		if (GameContext.getBlockLevel() == gameContext
				.getMaxBlockLevel()) {
			setFieldText(blockLevelId, StageState.getText(88));
			setLabel(blockBtnId, StageState.getText(93));
			hideControl(blockCostBoxId);
		} else {
			setFieldText(blockLevelId,
					StageState.getText(30) + "  "
							+ (GameContext.getBlockLevel() + 1));
		}

		if (GameContext.getSpeedLevel() == gameContext
				.getMaxUnitLevel()) {
			setFieldText(speedLevelId, StageState.getText(88));
			setLabel(speedBtnId, StageState.getText(93));
			hideControl(speedCostBoxId);
		} else {
			setFieldText(speedLevelId,
					StageState.getText(30) + "  "
							+ (GameContext.getSpeedLevel() + 1));
		}

		if (GameContext.getArmorLevel() == gameContext
				.getMaxUnitLevel()) {
			setFieldText(armorLevelId, StageState.getText(88));
			setLabel(armorBtnId, StageState.getText(93));
			hideControl(armorCostBoxId);
		} else {
			setFieldText(armorLevelId,
					StageState.getText(30) + "  "
							+ (GameContext.getArmorLevel() + 1));
		}

		for (int i = 0; i < rowLevelIds.length; i++) {
			if (GameContext.getRowLevel(i) == gameContext
					.getMaxRowLevel()) {
				setFieldText(rowLevelIds[i],
						StageState.getText(88));
				setLabel(rowButtonIds[i], StageState.getText(93));
				hideControl(rowCostBoxIds[i]);
			} else {
				setFieldText(rowLevelIds[i],
						StageState.getText(30)
								+ "  "
								+ (GameContext.getRowLevel(i) + 1));
			}
		}

		if ((GameContext.getCoinsLevel()) == gameContext
				.getMaxCoinsLevel()) {
			setFieldText(coinsLevelId, StageState.getText(88));
			setLabel(coinsBtnId, StageState.getText(93));
			hideControl(coinsCostBoxId);
		} else {
			setFieldText(coinsLevelId,
					StageState.getText(30) + "  "
							+ (GameContext.getCoinsLevel() + 1));
		}

		refreshAllRows();
		applyTexts();
		updateUpgradeButtons();
	}

	/**
	 * An item's button appears once unlockedLevel + 1 reaches its unlock level. With unlockedLevel
	 * 2, an entry needing 3 is shown. Entry j of rowEntryIds uses buildingUnlockLevels[j + 1].
	 */
	private void updateUpgradeButtons() {
		MenuForm entry;
		for (int i = 0; i < buildingEntryIds.length; i++) {
			entry = (MenuForm) UiFactory.findControl(menuView,
					buildingEntryIds[i]);
			if (((LevelData.unlockedLevel + 1) >= LevelData.buildingUnlockLevels[i])) {
				entry.setVisible(true);
			} else {
				entry.setVisible(false);
				entry.setEnabled(true);
			}
		}
		for (int j = 0; j < rowEntryIds.length; j++) {
			entry = (MenuForm) UiFactory.findControl(menuView,
					rowEntryIds[j]);
			if (((LevelData.unlockedLevel + 1) >= LevelData.buildingUnlockLevels[j + 1])) {
				entry.setVisible(true);
			} else {
				entry.setVisible(false);
				entry.setEnabled(true);
			}
		}
		UiFactory.refresh(menuView);
	}

	/**
	 * Gives each buy button the normal sprite when canPurchase allows the purchase and the grey
	 * sprite otherwise. The first argument is the purchase type shared with handleEvent and
	 * applyPurchase: 0 building, 1 block, 2 speed, 3 armor, 4 row, 5 coins.
	 */
	private void refreshAllRows() {
		for (int i = 0; i < buildingButtonIds.length; i++) {
			setButtonState(buildingButtonIds[i],
					canPurchase(0, i));

		}
		setButtonState(blockBtnId, canPurchase(1, -1));
		setButtonState(speedBtnId, canPurchase(2, -1));

		setButtonState(armorBtnId, canPurchase(3, -1));

		for (int i = 0; i < rowButtonIds.length; i++) {
			setButtonState(rowButtonIds[i],
					canPurchase(4, i));

		}
		setButtonState(coinsBtnId, canPurchase(5, -1));
	}

	/**
	 * Returns true only when the item is below its maximum level and its cost is at most
	 * LevelData.coins; a cost of 100 with exactly 100 coins is enough. index is read only for
	 * types 0 and 4, and an unknown type returns false.
	 */
	private boolean canPurchase(int purchaseType, int index) {
		switch (purchaseType) {
		case 0:
			if ((GameContext.getBuildingLevel(index)) < gameContext
					.getMaxBuildingLevel()) {
				if ((gameContext.getBuildingCost(index) <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 1:
			if (GameContext.getBlockLevel() < gameContext
					.getMaxBlockLevel()) {
				if ((gameContext.getBlockCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 2:
			if (GameContext.getSpeedLevel() < gameContext
					.getMaxUnitLevel()) {
				if ((gameContext.getSpeedCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 3:
			if (GameContext.getArmorLevel() < gameContext
					.getMaxUnitLevel()) {
				if ((gameContext.getArmorCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 4:
			if (GameContext.getRowLevel(index) < gameContext
					.getMaxRowLevel()) {
				if ((gameContext.getRowCost(index) <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 5:
			if ((GameContext.getCoinsLevel()) < gameContext
					.getMaxCoinsLevel()) {
				if ((gameContext.getCoinsCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Returns true while the tutorial is closed on step 17 or 18, which is when paint points at
	 * the back button, or while GameContext reports busy.
	 */
	public final boolean isUpgradeLocked() {
		if ((!tutorial.isShowing() && (tutorial.getStep() == 18 || tutorial
				.getStep() == 17))
				|| GameContext.isBusy()) {
			return true;
		}
		return false;
	}

	/**
	 * In main mode the back key goes to canvas state 13 before the form sees it, the same as
	 * tapping control 35. In upgrade mode every key goes to the popup.
	 */
	public final void handleKeyPress(final int keyCode, int gameAction) {
		switch (mode) {
		case MODE_UPGRADE:
			upgradeController.keyPressed(keyCode, gameAction);
			break;
		case MODE_MAIN:
			if (com.appon.util.Util.isBackKey(keyCode)) {
				GameCanvas.setState(13);
				return;
			}
			menuView.keyPressed(keyCode, gameAction);
			break;
		default:
			break;
		}
	}

	public final void handleKeyRelease(int keyCode, int gameAction) {
		switch (mode) {
		case MODE_UPGRADE:
			upgradeController.keyReleased(keyCode, gameAction);
			break;
		case MODE_MAIN:
			menuView.keyReleased(keyCode, gameAction);
			break;
		default:
			break;
		}
	}

	/**
	 * The pointer handlers route input the same way as keys: to the popup in upgrade mode, to the
	 * form in main mode, and nowhere for any other mode.
	 */
	public final void handlePointerPressed(int x, int y) {
		switch (mode) {
		case MODE_UPGRADE:
			upgradeController.pointerPressed(x, y);
			break;
		case MODE_MAIN:
			menuView.pointerPressed(x, y);
			break;
		default:
			break;
		}
	}

	public final void handlePointerReleased(int x, int y) {
		switch (mode) {
		case MODE_UPGRADE:
			upgradeController.pointerReleased(x, y);
			break;
		case MODE_MAIN:
			menuView.pointerReleased(x, y);
			break;
		default:
			break;
		}
	}

	public final void handlePointerDragged(int x, int y) {
		switch (mode) {
		case MODE_UPGRADE:
			upgradeController.pointerDragged(x, y);
			break;
		case MODE_MAIN:
			menuView.pointerDragged(x, y);
			break;
		default:
			break;
		}
	}

	/**
	 * Only events of type 4 are handled. The form is refreshed before the source id is dispatched.
	 */
	public final void handleEvent(UiEvent event) {
		if (event.getType() == 4) {
			System.out.println("UPGRADE MOCK:::::event.getSource().getId(): "
					+ event.getSource().getId());
			menuView.beginUpdate();
			UiFactory.refresh(menuView);
			menuView.endUpdate();
			int id = event.getSource().getId();

			switch (id) {
			case 35:
				GameCanvas.setState(13);
				break;
			case 239:
			case 240:
			case 236:
			case 237:
			case 238:
			case 281:
			case 289:
			case 297:
			case 305:
				// These case ids must match buildingButtonIds exactly. An id missing from that array
				// gives index -1 to the level and cost lookups.
				int buildingIndex = findIndex(
						event.getSource().getId(),
						buildingButtonIds);
				// An affordable item below its maximum opens the popup with the index, the
				// purchase type, an optional row icon, the item icon, the cost, the next value and
				// the next level. An item below its maximum that costs more than the coins blinks
				// the coin label. An item at its maximum does nothing.
				if ((GameContext.getBuildingLevel(buildingIndex)) < gameContext
						.getMaxBuildingLevel()
						&& (gameContext.getBuildingCost(buildingIndex) <= LevelData.coins)) {
					upgradeController
							.showPurchase(
									buildingIndex,
									0,
									null,
									GameConfig.buildingIconOrder[buildingIndex],
									gameContext.getBuildingCost(buildingIndex),
									gameContext
											.getBuildingNextValue(buildingIndex),
									(GameContext.getBuildingLevel(buildingIndex)) + 1);
				} else if ((GameContext.getBuildingLevel(buildingIndex)) < gameContext
						.getMaxBuildingLevel()
						&& (gameContext.getBuildingCost(buildingIndex) > LevelData.coins)) {
					startBlink();
				}
				break;
			// Block and coins pass fixed icons. Speed and armor pass the icon for the current
			// level, while the level they pass is the next one.
			case 329:
				if (GameContext.getBlockLevel() < gameContext
						.getMaxBlockLevel()
						&& (gameContext.getBlockCost() <= LevelData.coins)) {
					upgradeController
							.showPurchase(
									-1,
									1,
									null,
									GameConfig.blockIcon,
									gameContext.getBlockCost(),
									gameContext.getBlockNextValue(),
									(GameContext.getBlockLevel()) + 1);
				} else if (GameContext.getBlockLevel() < gameContext
						.getMaxBlockLevel()
						&& (gameContext.getBlockCost() > LevelData.coins)) {
					startBlink();
				}
				break;
			case 337:
				if (GameContext.getSpeedLevel() < gameContext
						.getMaxUnitLevel()
						&& (gameContext.getSpeedCost() <= LevelData.coins)) {
					upgradeController
							.showPurchase(
									-1,
									2,
									null,
									GameConfig.speedIcons[GameContext
											.getSpeedLevel()],
									gameContext.getSpeedCost(),
									gameContext.getSpeedNextValue(),
									(GameContext.getSpeedLevel()) + 1);
				} else if (GameContext.getSpeedLevel() < gameContext
						.getMaxUnitLevel()
						&& (gameContext.getSpeedCost() > LevelData.coins)) {
					startBlink();
				}

				break;
			case 345:
				if (GameContext.getArmorLevel() < gameContext
						.getMaxUnitLevel()
						&& (gameContext.getArmorCost() <= LevelData.coins)) {
					upgradeController
							.showPurchase(
									-1,
									3,
									null,
									GameConfig.armorIcons[GameContext
											.getArmorLevel()],
									gameContext.getArmorCost(),
									gameContext.getArmorNextValue(),
									(GameContext.getArmorLevel()) + 1);
				} else if (GameContext.getArmorLevel() < gameContext
						.getMaxUnitLevel()
						&& (gameContext.getArmorCost() > LevelData.coins)) {
					startBlink();
				}

				break;
			case 313:
				if ((GameContext.getCoinsLevel()) < gameContext
						.getMaxCoinsLevel()
						&& (gameContext.getCoinsCost() <= LevelData.coins)) {
					upgradeController
							.showPurchase(
									-1,
									5,
									null,
									GameConfig.coinsIcon,
									gameContext.getCoinsCost(),
									gameContext.getCoinsNextValue(),
									(GameContext.getCoinsLevel()) + 1);
				} else if ((GameContext.getCoinsLevel()) < gameContext
						.getMaxCoinsLevel()
						&& (gameContext.getCoinsCost() > LevelData.coins)) {
					startBlink();
				}

				break;
			case 321:
			case 355:
			case 364:
			case 373:
			case 382:
			case 391:
			case 400:
			case 409:
				// The same rule applies against rowButtonIds. The row's icons are taken at
				// rowIndex + 1.
				int rowIndex = findIndex(
						event.getSource().getId(), rowButtonIds);

				if ((GameContext.getRowLevel(rowIndex)) < gameContext
						.getMaxRowLevel()
						&& (gameContext.getRowCost(rowIndex) <= LevelData.coins)) {
					upgradeController
							.showPurchase(
									rowIndex,
									4,
									GameConfig.rowIcons[rowIndex + 1],
									GameConfig.buildingIconOrder[rowIndex + 1],
									gameContext.getRowCost(rowIndex),
									gameContext.getRowNextValue(rowIndex),
									(GameContext.getRowLevel(rowIndex)) + 1);
				} else if ((GameContext.getRowLevel(rowIndex)) < gameContext
						.getMaxRowLevel()
						&& (gameContext.getRowCost(rowIndex) > LevelData.coins)) {
					startBlink();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * A blink starts only when none is running, so repeated failed taps do not stretch it.
	 */
	private void startBlink() {
		if (blinkCounter > frameCount) {
			blinkCounter = 0;
		}
	}

	/**
	 * These helpers look up a control by id and cast it. An id whose control has another type
	 * throws ClassCastException.
	 */
	private void setNumber(int id, int val) {
		TextLabel label = (TextLabel) UiFactory
				.findControl(menuView, id);
		label.setText(val + "");
	}

	private void setLabel(int id, String text) {
		TextLabel label = (TextLabel) UiFactory.findControl(menuView,
				id);
		label.setText(text);
	}

	private void setFieldText(int id, String text) {
		TextField field = (TextField) UiFactory.findControl(
				menuView, id);
		field.setText(text);
	}

	/**
	 * The whole form is refreshed after each hide, so updateRowStates may refresh it several
	 * times.
	 */
	private void hideControl(int id) {
		MenuForm control = (MenuForm) UiFactory.findControl(menuView,
				id);
		control.setVisible(false);
		control.setEnabled(true);
		UiFactory.refresh(menuView);
	}

	/**
	 * Applies the purchase to the game context using the purchase-type codes from canPurchase. It
	 * then updates only that item's cost, icon and level texts, regrades every button, saves the
	 * game and starts the effect. It checks neither the coins nor the level itself, and it does
	 * not rerun texts or unlock visibility as updateRowStates does.
	 */
	public final void applyPurchase(int index, int purchaseType) {
		switch (purchaseType) {
		case 0:
			gameContext.purchaseBuilding(index);
			setNumber(buildingCostIds[index],
					gameContext.getBuildingCost(index));
			if ((GameContext.getBuildingLevel(index)) == gameContext
					.getMaxBuildingLevel()) {
				setFieldText(buildingLevelIds[index],
						StageState.getText(88));
				setLabel(buildingButtonIds[index], StageState.getText(93));
				hideControl(buildingCostBoxIds[index]);
			} else {
				setFieldText(buildingLevelIds[index],
						StageState.getText(30)
								+ "  "
								+ ((GameContext.getBuildingLevel(index)) + 1));
			}
			break;
		case 1:
			gameContext.purchaseBlock();
			setNumber(blockCostId, gameContext.getBlockCost());
			if (GameContext.getBlockLevel() == gameContext
					.getMaxBlockLevel()) {
				setFieldText(blockLevelId, StageState.getText(88));
				setLabel(blockBtnId, StageState.getText(93));
				hideControl(blockCostBoxId);
			} else {
				setFieldText(blockLevelId,
						StageState.getText(30) + "  "
								+ (GameContext.getBlockLevel() + 1));
			}
			break;
		case 2:
			gameContext.upgradeSpeed();
			setNumber(speedCostId, gameContext.getSpeedCost());
			// The icon is read after the upgrade, so it shows the new level.
			setImage(speedIconId, GameConfig.speedIcons[GameContext
					.getSpeedLevel()].getImage());
			if (GameContext.getSpeedLevel() == gameContext
					.getMaxUnitLevel()) {
				setFieldText(speedLevelId, StageState.getText(88));
				setLabel(speedBtnId, StageState.getText(93));
				hideControl(speedCostBoxId);
			} else {
				setFieldText(speedLevelId,
						StageState.getText(30) + "  "
								+ (GameContext.getSpeedLevel() + 1));
			}

			break;
		case 3:
			gameContext.upgradeArmor();
			setNumber(armorCostId, gameContext.getArmorCost());
			setImage(armorIconId, GameConfig.armorIcons[GameContext
					.getArmorLevel()].getImage());
			if (GameContext.getArmorLevel() == gameContext
					.getMaxUnitLevel()) {
				setFieldText(armorLevelId, StageState.getText(88));
				setLabel(armorBtnId, StageState.getText(93));
				hideControl(armorCostBoxId);
			} else {
				setFieldText(armorLevelId,
						StageState.getText(30) + "  "
								+ (GameContext.getArmorLevel() + 1));
			}
			break;
		case 5:
			gameContext.purchaseCoins();
			setNumber(coinsCostId, gameContext.getCoinsCost());
			if ((GameContext.getCoinsLevel()) == gameContext
					.getMaxCoinsLevel()) {
				setFieldText(coinsLevelId, StageState.getText(88));
				setLabel(coinsBtnId, StageState.getText(93));
				hideControl(coinsCostBoxId);
			} else {
				setFieldText(coinsLevelId,
						StageState.getText(30) + "  "
								+ ((GameContext.getCoinsLevel()) + 1));
			}
			break;
		case 4:
			gameContext.upgradeRow(index);
			setNumber(rowCostIds[index],
					gameContext.getRowCost(index));
			if (GameContext.getRowLevel(index) == gameContext
					.getMaxRowLevel()) {
				setFieldText(rowLevelIds[index],
						StageState.getText(88));
				setLabel(rowButtonIds[index], StageState.getText(93));
				hideControl(rowCostBoxIds[index]);
			} else {
				setFieldText(rowLevelIds[index],
						StageState.getText(30)
								+ "  "
								+ (GameContext.getRowLevel(index) + 1));
			}
			break;
		default:
			break;
		}
		refreshAllRows();
		LegendVsZombiesMidlet.saveGame();
		purchaseEffectShown = true;
		// The effect restarts only after the previous run has finished. A purchase made while the
		// effect runs keeps its current frame.
		if (purchaseEffect.getFrame() >= purchaseEffect.getFrameCount()) {
			purchaseEffect.reset();
		}
	}

	private void setImage(int id, Image image) {
		ImageControl imageControl = (ImageControl) UiFactory
				.findControl(menuView, id);
		imageControl.setImage(image);
	}

	private void setButtonState(int id, boolean affordable) {
		ImageLayer button = UiFactory
				.findControl(menuView, id);
		if (affordable) {
			button
					.setImage(GameConfig.upgradeButtonSprite.getImage());
		} else {
			button
					.setImage(GameConfig.upgradeButtonGSprite.getImage());
		}
	}

	/**
	 * A linear search that returns the first matching position, or -1. For example, 240 in
	 * buildingButtonIds gives 4.
	 */
	private static int findIndex(int id, int[] ids) {
		int res = -1;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				res = i;
				break;
			}
		}
		return res;
	}

	/**
	 * Hides control 35 in upgrade mode and shows it in main mode; any other value changes only the
	 * mode.
	 */
	public static void setMode(int mode) {
		UpgradeScreen.mode = mode;
		if (mode == MODE_UPGRADE) {
			UiFactory.findControl(
					instance.menuView, 35).setVisible(false);
		} else if (UpgradeScreen.mode == MODE_MAIN) {
			UiFactory.findControl(
					instance.menuView, 35).setVisible(true);
		}

	}

	/**
	 * Acts only in level 3 while not busy and not guided. It sets step 17 while touched and 18
	 * otherwise, and a step already set is not set again.
	 */
	public final void updateTutorial() {
		if (GameConfig.selectedLevel == 3) {

			// Step 17 is used with touch input and step 18 without it, and paint and
			// isUpgradeLocked accept either step.
			if (GameCanvas.touched) {
				if (!GameContext.isBusy() && !tutorial.isShowing()
						&& tutorial.getStep() != 17) {
					tutorial.show(17);
					return;
				}
			}
			if (!GameCanvas.touched) {
				if (!GameContext.isBusy() && !tutorial.isShowing()
						&& tutorial.getStep() != 18) {
					tutorial.show(18);
				}
			}
		}
	}

	public final void setHelpPopup(HelpPopup tutorial) {
		this.tutorial = tutorial;
	}
}
