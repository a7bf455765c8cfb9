package app.ui;

import resource.ResourceLoader;
import menu.ImageCache;
import menu.ImageLayer;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.UiScreen;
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

/**
 * Upgrade menu screen. Mode 0 shows the menu form. Mode 1 draws the same form under a white panel
 * with the purchase popup on top.
 */
public final class UpgradeScreen implements MenuScreen {
	private int rowOneY = 306;
	private int rowTwoY = 322;
	private int rowThreeY = 330;
	private int rowFourY = 338;
	public static int mode;
	/**
	 * Set by the constructor; the static setMode reaches the form through it.
	 */
	private static UpgradeScreen instance;
	private MenuForm menuView;

	/**
	 * Nine building entries. levelBlockXs, buttonIdsA, levelLabelIds, upgradeButtonIds and costIds
	 * are parallel arrays read with the same building index, so they must keep this length and
	 * order.
	 */
	private int[] levelBlockXs = new int[] { 249, 252, 255, 258, 273, 279, 287,
			295, 303 };
	private int[] buttonIdsA = new int[] { 37, 185, 191, 197, 205, 274, 282,
			290, 298 };
	private int[] buttonIdsB = new int[] { 314, 347, 356, 365, 374, 383, 392,
			401 };
	private int[] levelLabelIds = new int[] { 236, 237, 238, 239, 240, 281,
			289, 297, 305 };
	private int statRowY = 327;
	private int statRowTwoY = 335;
	private int statRowThreeY = 343;
	private int infoTextY = 332;
	private int infoTextTwoY = 340;
	/**
	 * Eight row entries. upgradeIconIds, upgradeValueIds, upgradeCostIds, costLabelIds, lockedIds
	 * and buttonIdsB share one row index. Row i takes rowIcons, buildingIcons and unlockLevels at
	 * i + 1.
	 */
	private int[] upgradeIconIds = new int[] { 321, 355, 364, 373, 382, 391,
			400, 409 };
	private int[] upgradeValueIds = new int[] { 319, 353, 362, 371, 380, 389,
			398, 407 };
	private int[] upgradeButtonIds = new int[] { 41, 189, 195, 201, 209, 280,
			288, 296, 304 };
	private int[] upgradeCostIds = new int[] { 424, 354, 363, 372, 381, 390,
			399, 408 };
	private int expRowY = 328;
	private int speedRowY = 336;
	private int armorRowY = 344;
	private int coinsRowY = 312;
	private int coinsValueY = 311;

	private int slotRowY = 337;
	private int speedBtnId = 337;
	private int armorBtnId = 345;
	private int coinsBtnId = 313;
	private int expBtnId = 329;

	private int[] costIds = new int[] { 247, 250, 253, 256, 271, 277, 285, 293,
			301 };
	private int[] costLabelIds = new int[] { 317, 351, 360, 369, 378, 387, 396,
			405 };

	private int coinsCancelBtnId = 309;
	private int expCancelBtnId = 325;
	private int speedCancelBtnId = 333;
	private int armorCancelBtnId = 341;

	private int[] lockedIds = new int[] { 346, 349, 358, 367, 376, 385, 394,
			403 };

	private Animation messageBox;
	private boolean messageShown = false;
	private ResultLabelLayout blinker = new ResultLabelLayout();
	/**
	 * blinkCounter starts above frameCount, which means no blink is running. resetFrameCounter
	 * sets it to 0, and paint counts it back up past frameCount.
	 */
	private int frameCount = GameConfig.blinkFrames;
	private int blinkCounter = frameCount + 1;
	private StagePopup upgradeController;
	private Animation coinEffect;
	private GameContext gameCanvas;
	private HelpPopup playerState;
	public static final int MODE_MAIN = 0, MODE_UPGRADE = 1;

	private TextLabel levelSpriteA, levelSpriteB;
	private StatsPanel statsPanel;

	public UpgradeScreen(GameContext gameCanvas) {
		instance = this;

		this.gameCanvas = gameCanvas;
		upgradeController = new StagePopup(this.gameCanvas);
		upgradeController.setScreenManager(this);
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
		ImageCache.getInstance().put(1, GameConfig.tileSprite);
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
		for (int i = 0; i < lockedIds.length; i++) {
			MenuForm img = (MenuForm) UiFactory.findControl(menuView,
					lockedIds[i]);
			img.setImage(GameConfig.rowIcons[i + 1].getImage());
		}

		// A load failure is only logged, and the screen goes on without it.
		try {
			coinEffect = GameConfig.winEffects
					.getElement(0);
			coinEffect.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		messageBox = GameConfig.winEffects.getElement(GameConfig.purchaseEffectAnimId);
		messageBox.reset();
		// Reads controls of menuView, so it must follow createForm.
		updateRowStates();

		((MenuForm) UiFactory.findControl(menuView, 32))
				.setVisible(false);
		// Start followed by stop leaves the popup set up but inactive until startStage.
		upgradeController.buildMenu();
		upgradeController.stop();
		// playerState must already be set through setPlayerState, because paint, isUpgradeLocked
		// and updatePlayerState dereference it.
		upgradeController.setPlayerStatus(playerState);
		blinker.layout();
		((MenuForm) UiFactory.findControl(menuView, 0))
				.setSelectedIndex(-1);
		// Id 337 is also speedBtnId, so the first tutorial pointer sits over the speed purchase
		// button. Id 35 is the control handleEvent treats as back.
		levelSpriteA = (TextLabel) UiFactory.findControl(
				menuView, slotRowY);
		statsPanel = (StatsPanel) UiFactory.findControl(menuView, 2);
		levelSpriteB = (TextLabel) UiFactory.findControl(
				menuView, 35);
		((UiScreen) UiFactory.findControl(instance.menuView,
				103)).setVisible(false);

		// Controls needed later are looked up before the release and kept in fields.
		UiFactory.release(menuView);
	}

	private void applyLevelIcons() {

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

	public final void paint(Graphics g) {

		g.setColor(0x530C08);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0x000000);
		// Diagonals run from (0,i) to (i,0) every 6 pixels. To reach the far corner, i must reach
		// width + height, and twice the larger side is always at least that. For 360 x 640, h is
		// 1280 against the 1000 needed.
		int h = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;
		g.setColor(0x73110C);
		for (int i = 0; i < h; i += 6) {
			g.drawLine(0, i, i, 0);
		}

		// Mode 1 draws the form, then panel 4 as a white rounded rectangle, then the popup, so the
		// popup stays on top.
		switch (mode) {
		case 1:
			menuView.paint(g);
			ImageLayer upgradePanel = (UiScreen) UiFactory.findControl(menuView,
					4);
			g.setColor(0xFFFFFF);
			g.fillRoundRect(UiFactory.getX(upgradePanel) - 0,
					UiFactory.getY(upgradePanel) - 0,
					upgradePanel.getWidth() + 0,
					upgradePanel.getHeight() + 0, GameConfig.panelCornerRadius,
					GameConfig.panelCornerRadius);
			upgradeController.paint(g);

			break;
		case 0:
			menuView.paint(g);

			// tutorial pointer: over control 337 while tab 500 is selected,
			// otherwise over the back button
			if ((statsPanel.getSelected().getId() == 500)
					&& GameConfig.selectedLevel == 3
					&& playerState.isShowing()
					&& (playerState.getStep() == 18 || playerState
							.getStep() == 17)) {
				coinEffect.paint(
						g,
						UiFactory.getX(levelSpriteA)
								+ (levelSpriteA.getWidth() >> 1),
						UiFactory.getY(levelSpriteA), true, 0, 0, 0, 0);
				// Leaving here keeps the second pointer from drawing in the same frame.
				break;
			}
			if (GameConfig.selectedLevel == 3
					&& !playerState.isShowing()
					&& (playerState.getStep() == 18 || playerState
							.getStep() == 17)) {
				coinEffect.paint(g, UiFactory.getX(levelSpriteB)
						+ (levelSpriteB.getWidth() >> 1),
						UiFactory.getY(levelSpriteB), true, 0, 0, 0, 0);
			}

			break;
		default:
			break;
		}

		// after a failed purchase the coin label blinks for a few frames
		if (blinkCounter > frameCount) {
			blinker.paint(g);
		} else {
			if (blinkCounter % 2 != 0) {
				blinker.paint(g);
			}
			blinkCounter++;
		}

		// The purchase animation is centred on the coin amount. Its x is the label's text x plus
		// half the drawn width of the coins string, for example of "1250".
		if (messageShown) {
			messageBox.paint(g, blinker.getTextX()
					+ (GameConfig.tileSprite.getStringWidth(LevelData.coins + "") >> 1),
					blinker.getTextY(), false);
		}

		// Hidden after its last frame. applyPurchase rewinds only a finished animation, so a
		// second purchase during playback continues the running one.
		if (messageShown && messageBox.getFrame() >= messageBox.getFrameCount()) {
			messageShown = false;
		}
	}

	/**
	 * Rewrites every cost, level text and button state from GameContext. The level text shows the
	 * next level, current + 1. At the cap it shows text 88, sets the button label to text 93 and
	 * hides the cost control. Nothing here shows a hidden control again.
	 */
	public final void updateRowStates() {
		for (int i = 0; i < levelBlockXs.length; i++) {
			setNumber(levelBlockXs[i],
					gameCanvas.getBuildingCost(i));
		}

		setNumber(statRowY, gameCanvas.getBlockCost());
		setNumber(statRowTwoY, gameCanvas.getSpeedCost());
		setImage(infoTextY, GameConfig.speedIcons[GameContext
				.getSpeedLevel()].getImage());

		setNumber(statRowThreeY, gameCanvas.getArmorCost());
		setImage(infoTextTwoY, GameConfig.armorIcons[GameContext
				.getArmorLevel()].getImage());

		for (int i = 0; i < upgradeValueIds.length; i++) {
			setNumber(upgradeValueIds[i],
					gameCanvas.getRowCost(i));
		}

		setNumber(coinsValueY, gameCanvas.getCoinsCost());

		for (int i = 0; i < upgradeButtonIds.length; i++) {
			if ((GameContext.getBuildingLevel(i)) == gameCanvas
					.getMaxBuildingLevel()) {
				setFieldText(upgradeButtonIds[i],
						StageState.getText(88));
				setLabel(levelLabelIds[i], StageState.getText(93));
				hideControl(costIds[i]);
			} else {
				setFieldText(upgradeButtonIds[i],
						StageState.getText(30)
								+ "  "
								+ (GameContext.getBuildingLevel(i) + 1));
			}
		}

		if (GameContext.getBlockLevel() == gameCanvas
				.getMaxBlockLevel()) {
			setFieldText(expRowY, StageState.getText(88));
			setLabel(expBtnId, StageState.getText(93));
			hideControl(expCancelBtnId);
		} else {
			setFieldText(expRowY,
					StageState.getText(30) + "  "
							+ (GameContext.getBlockLevel() + 1));
		}

		if (GameContext.getSpeedLevel() == gameCanvas
				.getMaxUnitLevel()) {
			setFieldText(speedRowY, StageState.getText(88));
			setLabel(speedBtnId, StageState.getText(93));
			hideControl(speedCancelBtnId);
		} else {
			setFieldText(speedRowY,
					StageState.getText(30) + "  "
							+ (GameContext.getSpeedLevel() + 1));
		}

		if (GameContext.getArmorLevel() == gameCanvas
				.getMaxUnitLevel()) {
			setFieldText(armorRowY, StageState.getText(88));
			setLabel(armorBtnId, StageState.getText(93));
			hideControl(armorCancelBtnId);
		} else {
			setFieldText(armorRowY,
					StageState.getText(30) + "  "
							+ (GameContext.getArmorLevel() + 1));
		}

		for (int i = 0; i < upgradeCostIds.length; i++) {
			if (GameContext.getRowLevel(i) == gameCanvas
					.getMaxRowLevel()) {
				setFieldText(upgradeCostIds[i],
						StageState.getText(88));
				setLabel(upgradeIconIds[i], StageState.getText(93));
				hideControl(costLabelIds[i]);
			} else {
				setFieldText(upgradeCostIds[i],
						StageState.getText(30)
								+ "  "
								+ (GameContext.getRowLevel(i) + 1));
			}
		}

		if ((GameContext.getCoinsLevel()) == gameCanvas
				.getMaxCoinsLevel()) {
			setFieldText(coinsRowY, StageState.getText(88));
			setLabel(coinsBtnId, StageState.getText(93));
			hideControl(coinsCancelBtnId);
		} else {
			setFieldText(coinsRowY,
					StageState.getText(30) + "  "
							+ (GameContext.getCoinsLevel() + 1));
		}

		refreshAllRows();
		applyLevelIcons();
		updateUpgradeButtons();
	}

	/**
	 * An item's button appears once unlockedLevel + 1 reaches its unlock level. With unlockedLevel
	 * 2, an entry needing 3 is shown. Entry j of buttonIdsB uses unlockLevels[j + 1].
	 */
	private void updateUpgradeButtons() {
		MenuForm btn;
		for (int i = 0; i < buttonIdsA.length; i++) {
			btn = (MenuForm) UiFactory.findControl(menuView,
					buttonIdsA[i]);
			if (((LevelData.unlockedLevel + 1) >= LevelData.buildingUnlockLevels[i])) {
				btn.setVisible(true);
			} else {
				btn.setVisible(false);
				btn.setEnabled(true);
			}
		}
		for (int j = 0; j < buttonIdsB.length; j++) {
			btn = (MenuForm) UiFactory.findControl(menuView,
					buttonIdsB[j]);
			if (((LevelData.unlockedLevel + 1) >= LevelData.buildingUnlockLevels[j + 1])) {
				btn.setVisible(true);
			} else {
				btn.setVisible(false);
				btn.setEnabled(true);
			}
		}
		UiFactory.refresh(menuView);
	}

	private void refreshAllRows() {
		for (int i = 0; i < levelLabelIds.length; i++) {
			setButtonState(levelLabelIds[i],
					canPurchase(0, i));

		}
		setButtonState(expBtnId, canPurchase(1, -1));
		setButtonState(speedBtnId, canPurchase(2, -1));

		setButtonState(armorBtnId, canPurchase(3, -1));

		for (int i = 0; i < upgradeIconIds.length; i++) {
			setButtonState(upgradeIconIds[i],
					canPurchase(4, i));

		}
		setButtonState(coinsBtnId, canPurchase(5, -1));
	}

	/**
	 * Purchase types are 0 building, 1 block, 2 speed, 3 armor, 4 row and 5 coins. index is read
	 * only for 0 and 4; the others pass -1. Returns true only below the level cap and when the
	 * cost is at most the coins held, so exact coins are enough.
	 */
	private boolean canPurchase(int purchaseType, int index) {
		switch (purchaseType) {
		case 0:
			if ((GameContext.getBuildingLevel(index)) < gameCanvas
					.getMaxBuildingLevel()) {
				if ((gameCanvas.getBuildingCost(index) <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 1:
			if (GameContext.getBlockLevel() < gameCanvas
					.getMaxBlockLevel()) {
				if ((gameCanvas.getBlockCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 2:
			if (GameContext.getSpeedLevel() < gameCanvas
					.getMaxUnitLevel()) {
				if ((gameCanvas.getSpeedCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 3:
			if (GameContext.getArmorLevel() < gameCanvas
					.getMaxUnitLevel()) {
				if ((gameCanvas.getArmorCost() <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 4:
			if (GameContext.getRowLevel(index) < gameCanvas
					.getMaxRowLevel()) {
				if ((gameCanvas.getRowCost(index) <= LevelData.coins)) {
					return true;
				}
			}
			break;
		case 5:
			if ((GameContext.getCoinsLevel()) < gameCanvas
					.getMaxCoinsLevel()) {
				if ((gameCanvas.getCoinsCost() <= LevelData.coins)) {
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
	 * Locked while the tutorial sits in state 17 or 18 with guidance inactive, or while
	 * GameContext is busy.
	 */
	public final boolean isUpgradeLocked() {
		if ((!playerState.isShowing() && (playerState.getStep() == 18 || playerState
				.getStep() == 17))
				|| GameContext.isBusy()) {
			return true;
		}
		return false;
	}

	/**
	 * In upgrade mode all input goes to the popup, and the form receives none.
	 */
	public final void handleKeyPress(final int keyCode, int gameAction) {
		switch (mode) {
		case 1:
			upgradeController.keyPressed(keyCode, gameAction);
			break;
		case 0:
			// The back key leaves to state 13 before the form sees it.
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
		case 1:
			upgradeController.keyReleased(keyCode, gameAction);
			break;
		case 0:
			menuView.keyReleased(keyCode, gameAction);
			break;
		default:
			break;
		}
	}

	public final void handlePointerPressed(int x, int y) {
		switch (mode) {
		case 1:
			upgradeController.pointerPressed(x, y);
			break;
		case 0:
			menuView.pointerPressed(x, y);
			break;
		default:
			break;
		}
	}

	public final void handlePointerReleased(int x, int y) {
		switch (mode) {
		case 1:
			upgradeController.pointerReleased(x, y);
			break;
		case 0:
			menuView.pointerReleased(x, y);
			break;
		default:
			break;
		}
	}

	public final void handlePointerDragged(int x, int y) {
		switch (mode) {
		case 1:
			upgradeController.pointerDragged(x, y);
			break;
		case 0:
			menuView.pointerDragged(x, y);
			break;
		default:
			break;
		}
	}

	public final void handleEvent(UiEvent unit) {
		// Only events of type 4 are handled, and the form is refreshed before dispatch. For each
		// purchase: below the cap and affordable opens the popup with cost, next value and next
		// level. Below the cap but too expensive starts the coin blink. At the cap nothing
		// happens.
		if (unit.getType() == 4) {
			System.out.println("UPGRADE MOCK:::::event.getSource().getId(): "
					+ unit.getSource().getId());
			menuView.beginUpdate();
			UiFactory.refresh(menuView);
			menuView.endUpdate();
			int id = unit.getSource().getId();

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
				// These case ids must match levelLabelIds exactly. An id missing from that array
				// gives index -1 to the level and cost lookups.
				int buildingIndex = findIndex(
						unit.getSource().getId(),
						levelLabelIds);
				if ((GameContext.getBuildingLevel(buildingIndex)) < gameCanvas
						.getMaxBuildingLevel()
						&& (gameCanvas.getBuildingCost(buildingIndex) <= LevelData.coins)) {
					upgradeController
							.startStage(
									buildingIndex,
									0,
									null,
									GameConfig.buildingIconOrder[buildingIndex],
									gameCanvas.getBuildingCost(buildingIndex),
									gameCanvas
											.getBuildingNextValue(buildingIndex),
									(GameContext.getBuildingLevel(buildingIndex)) + 1);
				} else if ((GameContext.getBuildingLevel(buildingIndex)) < gameCanvas
						.getMaxBuildingLevel()
						&& (gameCanvas.getBuildingCost(buildingIndex) > LevelData.coins)) {
					resetFrameCounter();
				}
				break;
			case 329:
				if (GameContext.getBlockLevel() < gameCanvas
						.getMaxBlockLevel()
						&& (gameCanvas.getBlockCost() <= LevelData.coins)) {
					upgradeController
							.startStage(
									-1,
									1,
									null,
									GameConfig.blockIcon,
									gameCanvas.getBlockCost(),
									gameCanvas.getBlockNextValue(),
									(GameContext.getBlockLevel()) + 1);
				} else if (GameContext.getBlockLevel() < gameCanvas
						.getMaxBlockLevel()
						&& (gameCanvas.getBlockCost() > LevelData.coins)) {
					resetFrameCounter();
				}
				break;
			case 337:
				if (GameContext.getSpeedLevel() < gameCanvas
						.getMaxUnitLevel()
						&& (gameCanvas.getSpeedCost() <= LevelData.coins)) {
					upgradeController
							.startStage(
									-1,
									2,
									null,
									GameConfig.speedIcons[GameContext
											.getSpeedLevel()],
									gameCanvas.getSpeedCost(),
									gameCanvas.getSpeedNextValue(),
									(GameContext.getSpeedLevel()) + 1);
				} else if (GameContext.getSpeedLevel() < gameCanvas
						.getMaxUnitLevel()
						&& (gameCanvas.getSpeedCost() > LevelData.coins)) {
					resetFrameCounter();
				}

				break;
			case 345:
				if (GameContext.getArmorLevel() < gameCanvas
						.getMaxUnitLevel()
						&& (gameCanvas.getArmorCost() <= LevelData.coins)) {
					upgradeController
							.startStage(
									-1,
									3,
									null,
									GameConfig.armorIcons[GameContext
											.getArmorLevel()],
									gameCanvas.getArmorCost(),
									gameCanvas.getArmorNextValue(),
									(GameContext.getArmorLevel()) + 1);
				} else if (GameContext.getArmorLevel() < gameCanvas
						.getMaxUnitLevel()
						&& (gameCanvas.getArmorCost() > LevelData.coins)) {
					resetFrameCounter();
				}

				break;
			case 313:
				if ((GameContext.getCoinsLevel()) < gameCanvas
						.getMaxCoinsLevel()
						&& (gameCanvas.getCoinsCost() <= LevelData.coins)) {
					upgradeController
							.startStage(
									-1,
									5,
									null,
									GameConfig.coinsIcon,
									gameCanvas.getCoinsCost(),
									gameCanvas.getCoinsNextValue(),
									(GameContext.getCoinsLevel()) + 1);
				} else if ((GameContext.getCoinsLevel()) < gameCanvas
						.getMaxCoinsLevel()
						&& (gameCanvas.getCoinsCost() > LevelData.coins)) {
					resetFrameCounter();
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
				// The same rule applies against upgradeIconIds. The row's icons are taken at
				// rowIndex + 1.
				int rowIndex = findIndex(
						unit.getSource().getId(), upgradeIconIds);

				if ((GameContext.getRowLevel(rowIndex)) < gameCanvas
						.getMaxRowLevel()
						&& (gameCanvas.getRowCost(rowIndex) <= LevelData.coins)) {
					upgradeController
							.startStage(
									rowIndex,
									4,
									GameConfig.rowIcons[rowIndex + 1],
									GameConfig.buildingIconOrder[rowIndex + 1],
									gameCanvas.getRowCost(rowIndex),
									gameCanvas.getRowNextValue(rowIndex),
									(GameContext.getRowLevel(rowIndex)) + 1);
				} else if ((GameContext.getRowLevel(rowIndex)) < gameCanvas
						.getMaxRowLevel()
						&& (gameCanvas.getRowCost(rowIndex) > LevelData.coins)) {
					resetFrameCounter();
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Restarts only when no blink is running, so repeated taps on an item the player cannot afford
	 * do not stretch the blink.
	 */
	private void resetFrameCounter() {
		if (blinkCounter > frameCount) {
			blinkCounter = 0;
		}
	}

	private void setNumber(int id, int val) {
		TextLabel therio = (TextLabel) UiFactory
				.findControl(menuView, id);
		therio.setText(val + "");
	}

	private void setLabel(int id, String text) {
		TextLabel label = (TextLabel) UiFactory.findControl(menuView,
				id);
		label.setText(text);
	}

	private void setFieldText(int id, String text) {
		TextField stufferTf = (TextField) UiFactory.findControl(
				menuView, id);
		stufferTf.setText(text);
	}

	private void hideControl(int id) {
		MenuForm stufferTf = (MenuForm) UiFactory.findControl(menuView,
				id);
		stufferTf.setVisible(false);
		stufferTf.setEnabled(true);
		UiFactory.refresh(menuView);
	}

	/**
	 * Applies a purchase of the given type, then refreshes only that item's cost and level text
	 * plus every button state. The cost is read after buying, so it shows the next level's price.
	 * Unlock visibility is not recomputed here.
	 */
	public final void applyPurchase(int index, int purchaseType) {
		switch (purchaseType) {
		case 0:
			gameCanvas.purchaseBuilding(index);
			setNumber(levelBlockXs[index],
					gameCanvas.getBuildingCost(index));
			if ((GameContext.getBuildingLevel(index)) == gameCanvas
					.getMaxBuildingLevel()) {
				setFieldText(upgradeButtonIds[index],
						StageState.getText(88));
				setLabel(levelLabelIds[index], StageState.getText(93));
				hideControl(costIds[index]);
			} else {
				setFieldText(upgradeButtonIds[index],
						StageState.getText(30)
								+ "  "
								+ ((GameContext.getBuildingLevel(index)) + 1));
			}
			break;
		case 1:
			gameCanvas.purchaseBlock();
			setNumber(statRowY, gameCanvas.getBlockCost());
			if (GameContext.getBlockLevel() == gameCanvas
					.getMaxBlockLevel()) {
				setFieldText(expRowY, StageState.getText(88));
				setLabel(expBtnId, StageState.getText(93));
				hideControl(expCancelBtnId);
			} else {
				setFieldText(expRowY,
						StageState.getText(30) + "  "
								+ (GameContext.getBlockLevel() + 1));
			}
			break;
		case 2:
			gameCanvas.upgradeSpeed();
			setNumber(statRowTwoY, gameCanvas.getSpeedCost());
			setImage(infoTextY, GameConfig.speedIcons[GameContext
					.getSpeedLevel()].getImage());
			if (GameContext.getSpeedLevel() == gameCanvas
					.getMaxUnitLevel()) {
				setFieldText(speedRowY, StageState.getText(88));
				setLabel(speedBtnId, StageState.getText(93));
				hideControl(speedCancelBtnId);
			} else {
				setFieldText(speedRowY,
						StageState.getText(30) + "  "
								+ (GameContext.getSpeedLevel() + 1));
			}

			break;
		case 3:
			gameCanvas.upgradeArmor();
			setNumber(statRowThreeY, gameCanvas.getArmorCost());
			setImage(infoTextTwoY, GameConfig.armorIcons[GameContext
					.getArmorLevel()].getImage());
			if (GameContext.getArmorLevel() == gameCanvas
					.getMaxUnitLevel()) {
				setFieldText(armorRowY, StageState.getText(88));
				setLabel(armorBtnId, StageState.getText(93));
				hideControl(armorCancelBtnId);
			} else {
				setFieldText(armorRowY,
						StageState.getText(30) + "  "
								+ (GameContext.getArmorLevel() + 1));
			}
			break;
		case 5:
			gameCanvas.purchaseCoins();
			setNumber(coinsValueY, gameCanvas.getCoinsCost());
			if ((GameContext.getCoinsLevel()) == gameCanvas
					.getMaxCoinsLevel()) {
				setFieldText(coinsRowY, StageState.getText(88));
				setLabel(coinsBtnId, StageState.getText(93));
				hideControl(coinsCancelBtnId);
			} else {
				setFieldText(coinsRowY,
						StageState.getText(30) + "  "
								+ ((GameContext.getCoinsLevel()) + 1));
			}
			break;
		case 4:
			gameCanvas.upgradeRow(index);
			setNumber(upgradeValueIds[index],
					gameCanvas.getRowCost(index));
			if (GameContext.getRowLevel(index) == gameCanvas
					.getMaxRowLevel()) {
				setFieldText(upgradeCostIds[index],
						StageState.getText(88));
				setLabel(upgradeIconIds[index], StageState.getText(93));
				hideControl(costLabelIds[index]);
			} else {
				setFieldText(upgradeCostIds[index],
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
		// Starts the purchase animation over the coin label.
		messageShown = true;
		if (messageBox.getFrame() >= messageBox.getFrameCount()) {
			messageBox.reset();
		}
	}

	private void setImage(int id, Image image) {
		ImageControl stufferBoxImage = (ImageControl) UiFactory
				.findControl(menuView, id);
		stufferBoxImage.setImage(image);
	}

	/**
	 * The on image marks a purchase affordable right now. The off image marks one that is capped
	 * or too expensive.
	 */
	private void setButtonState(int id, boolean v) {
		ImageLayer stufferBoxImage = (TextLabel) UiFactory
				.findControl(menuView, id);
		if (v) {
			stufferBoxImage
					.setImage(GameConfig.upgradeButtonSprite.getImage());
		} else {
			stufferBoxImage
					.setImage(GameConfig.upgradeButtonGSprite.getImage());
		}
	}

	/**
	 * Returns the first matching position, or -1 when id is absent.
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
	 * Needs a constructed instance whose start has run, since it reads instance.menuView. Control
	 * 35 is hidden in upgrade mode. A mode other than 0 or 1 leaves visibility unchanged.
	 */
	public static void setMode(int mode) {
		UpgradeScreen.mode = mode;
		if (mode == MODE_UPGRADE) {
			((TextLabel) UiFactory.findControl(
					instance.menuView, 35)).setVisible(false);
		} else if (UpgradeScreen.mode == MODE_MAIN) {
			((TextLabel) UiFactory.findControl(
					instance.menuView, 35)).setVisible(true);
		}

	}

	/**
	 * Acts only in tutorial step 3 while not busy and not guided. It sets state 17 while touched
	 * and 18 otherwise, and a state already set is not set again.
	 */
	public final void updatePlayerState() {
		if (GameConfig.selectedLevel == 3) {

			if (GameCanvas.touched) {
				if (!GameContext.isBusy() && !playerState.isShowing()
						&& playerState.getStep() != 17) {
					playerState.show(17);
					return;
				}
			}
			if (!GameCanvas.touched) {
				if (!GameContext.isBusy() && !playerState.isShowing()
						&& playerState.getStep() != 18) {
					playerState.show(18);
				}
			}
		}
	}

	public final void setPlayerState(HelpPopup playerState) {
		this.playerState = playerState;
	}
}
