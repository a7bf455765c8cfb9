/*
 * Shows a selection menu with two rows of three item icons, a special button and a play button,
 * each found by numeric control id in a form built from a menu resource. The ScreenManager
 * listener supplies icons, selection and completion state. When a row button or the special button
 * fires, the listener takes the group or special selection, and the screen sets a mode and
 * switches the game state. loadMenu fills the form, and updateArrows copies the icons and places
 * blinking markers beside the two row arrows. Each frame, paint draws the background, the form,
 * tutorial pointers with a flashing frame, the markers and the hero image.
 */
package app.ui;

import app.element.Animation;
import com.appon.util.Util;
import widgets.ImageControl;
import widgets.TextField;
import widgets.TextLabel;
import game.GameCanvas;
import game.GameConfig;
import game.ScreenManager;
import javax.microedition.lcdui.Graphics;
import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import resource.ResourceLoader;
import app.data.StageState;

/**
 * Menu screen built from "/APUSelectionUi.menuex". setListener must be called before loadMenu,
 * because loadMenu calls updateArrows, which reads the listener. setHelpPopup must be called
 * before the first paint.
 */
public final class ApuSelectionScreen implements MenuScreen {

	/**
	 * Built by loadMenu; every control lookup goes through it, so only the setters work before
	 * loadMenu has run.
	 */
	private MenuForm menuForm;
	private ResultLabelLayout coinsBar = new ResultLabelLayout();

	/**
	 * Index i of topButtonIds shows item i of group 1, and index i of bottomButtonIds shows item i
	 * of group 2, both in updateArrows and in the selection checks.
	 */
	private int[] topButtonIds = { 22, 23, 24 };
	private int[] bottomButtonIds = { 39, 40, 41 };
	/**
	 * Index 0 is the top row's arrow and index 1 the bottom row's; arrowButtons, arrowX, arrowY
	 * and arrowVisible run parallel to it and are filled by updateArrows.
	 */
	private int[] arrowIds = { 17, 28 };
	private MenuForm[] arrowButtons;
	private int[] arrowX = new int[2];
	private int[] arrowY = new int[2];
	private boolean[] arrowVisible = { false, false };
	private ScreenManager listener;

	private ImageControl heroControl = null;
	private int heroControlId = 18;

	/**
	 * blinkTimer counts painted frames up to blinkLimit, and blinkOn decides whether the markers
	 * show on that frame.
	 */
	private int blinkLimit = GameConfig.blinkLength;
	private int blinkTimer;
	private boolean blinkOn = false;

	/**
	 * flashCounter runs from 0 up to flashFrames, and the frame is drawn on counts that flashStep
	 * does not divide.
	 */
	private int flashStep = 4;
	private int flashFrames = flashStep;
	private int flashCounter;

	/** Pointers */
	private Animation pointer;
	private HelpPopup tutorial;

	private MenuForm specialButton;
	private TextLabel playButton;

	public ApuSelectionScreen() {
		// One slot per arrow id, so the arrow arrays all keep the same length.
		this.arrowButtons = new MenuForm[this.arrowIds.length];
	}

	public void loadMenu() {
		ImageCache.getInstance().put(0,
				GameConfig.font);
		ImageCache.getInstance().put(1,
				GameConfig.font);
		ImageCache.getInstance().put(0,
				GameConfig.gemSprite.getImage());
		ImageCache.getInstance().put(1,
				GameConfig.button1Sprite.getImage());
		ImageCache.getInstance().put(2,
				GameConfig.heroSprite.getImage());
		ImageCache.getInstance().put(4,
				GameConfig.button1SelectionSprite.getImage());
		ImageCache.getInstance().put(5,
				GameConfig.lockIconSprite.getImage());
		ImageCache.getInstance().put(6,
				GameConfig.buildingIconOrder[1].getImage());
		ImageCache.getInstance().put(7,
				GameConfig.unitBuildingIcon.getImage());
		ImageCache.getInstance().put(8,
				GameConfig.unitHeroSprite.getImage());
		ImageCache.getInstance().put(9,
				GameConfig.unitUpgradeIcon.getImage());

		this.menuForm = UiFactory.createForm(ResourceLoader.load("/APUSelectionUi.menuex"),
				360, 640,
				GameConfig.screenWidth, GameConfig.screenHeight,
				GameCanvas.touched);
		this.menuForm.setListener(this);
		// Clearing right after createForm means the cached images serve only the form build.
		ImageCache.getInstance().clear();
		this.coinsBar.layout();
		// Needs menuForm, so it must run after createForm.
		this.updateArrows();
		this.heroControl = (ImageControl) UiFactory.findControl(this.menuForm,
				this.heroControlId);
		this.playButton = (TextLabel) UiFactory
				.findControl(this.menuForm, 8);
		this.specialButton = (MenuForm) UiFactory
				.findControl(this.menuForm, 53);

		// A failed animation copy is printed and loading goes on with the text setup.
		try {
			this.pointer = GameConfig.winEffects.copyAnimation(0);
			this.pointer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// each entry: control id, text id, control kind (1 = label)
		for (int i = 0; i < GameConfig.apuSelectionTexts.length; ++i) {
			if (GameConfig.apuSelectionTexts[i][2] == 1) {
				TextLabel label = (TextLabel) UiFactory.findControl(
						this.menuForm, GameConfig.apuSelectionTexts[i][0]);
				label.setText(StageState.getText(GameConfig.apuSelectionTexts[i][1]));
			} else {
				// Any kind other than 1 is cast to TextField, so that control must be one.
				TextField field = (TextField) UiFactory.findControl(
						this.menuForm, GameConfig.apuSelectionTexts[i][0]);
				field.setText(StageState.getText(GameConfig.apuSelectionTexts[i][1]));
			}
		}
	}

	/**
	 * Looks up control 8 on every call; it is the same control that loadMenu stores in playButton.
	 */
	public void setPlayHighlighted(boolean highlighted) {
		TextLabel playButton = (TextLabel) UiFactory
				.findControl(this.menuForm, 8);
		playButton.setSelected(highlighted);
	}

	public boolean isPlayHighlighted() {
		TextLabel playButton = (TextLabel) UiFactory
				.findControl(this.menuForm, 8);
		return playButton.isSelected();
	}

	/**
	 * Blocks play when selectedLevel is 1 and group 1 is complete, when selectedLevel is 2 and group 2 is
	 * complete, or when selectedLevel is 3 and the special is not ready. Any other selectedLevel always allows
	 * play.
	 */
	public boolean canPlay() {
		// Reads the listener, so setListener must have run. Example: selectedLevel 1 with group 1
		// complete returns false.
		if ((GameConfig.selectedLevel == 1 && this.listener.isGroupComplete(1))
				|| (GameConfig.selectedLevel == 2 && this.listener.isGroupComplete(2))
				|| (GameConfig.selectedLevel == 3 && !this.listener.isSpecialReady())) 
			return false;
		else
			return true;
	}

	/**
	 * Icons and markers change only when this runs, so between calls they keep the listener's
	 * state from the last call.
	 */
	public void updateArrows() {
		for (int i = 0; i < this.topButtonIds.length; ++i) {
			ImageControl button = (ImageControl) UiFactory.findControl(
					this.menuForm, this.topButtonIds[i]);
			button.setImage(this.listener.getItemIcon(1, i)
					.getImage());
		}
		for (int i = 0; i < this.bottomButtonIds.length; ++i) {
			ImageControl button = (ImageControl) UiFactory.findControl(
					this.menuForm, this.bottomButtonIds[i]);
			button.setImage(this.listener.getItemIcon(2, i)
					.getImage());
		}
		for (int i = 0; i < this.arrowX.length; ++i) {
			this.arrowButtons[i] = (MenuForm) UiFactory.findControl(
					this.menuForm, this.arrowIds[i]);
			// The marker's right edge sits a quarter of its width past the arrow's right edge.
			// Example: arrow x 100 and width 60 with a 20 wide icon give 100 + 60 - 20 + 5 = 145,
			// so the icon spans 145 to 165.
			this.arrowX[i] = UiFactory.getX(this.arrowButtons[i])
					+ this.arrowButtons[i].getWidth()
					- GameConfig.newIcon.getImage()
							.getWidth()
					+ (GameConfig.newIcon.getImage()
							.getWidth() >> 2);
			this.arrowY[i] = UiFactory.getY(this.arrowButtons[i]);
		}
		// A row's marker shows when the listener reports that row's group selected or any of its
		// three items selected; the else branch covers exactly the other case, so the flag is
		// rewritten on every call.
		if (this.listener.hasTopGroupSelection() || this.hasTopSelection()) {
			this.arrowVisible[0] = true;
		} 
		else if (!this.listener.hasTopGroupSelection()
				&& !this.hasTopSelection()) {
			this.arrowVisible[0] = false;
		}
		
		if (this.listener.hasBottomGroupSelection()
				|| this.hasBottomSelection()) {
			this.arrowVisible[1] = true;
		} 
		else if (!this.listener.hasBottomGroupSelection()
				&& !this.hasBottomSelection()) {
			this.arrowVisible[1] = false;
		}
		UiFactory.refresh(this.menuForm);
	}

	/**
	 * Asks about all three top items without stopping early and returns true if any of them is
	 * selected.
	 */
	private boolean hasTopSelection() {
		boolean hasSelection = false;
		for (int i = 0; i < this.topButtonIds.length; ++i) {
			if (this.listener.isItemSelected(1, i)) {
				hasSelection = true;
			}
		}
		return hasSelection;
	}

	/**
	 * Same check as hasTopSelection, for the group 2 items.
	 */
	private boolean hasBottomSelection() {
		boolean hasSelection = false;
		for (int i = 0; i < this.bottomButtonIds.length; ++i) {
			if (this.listener.isItemSelected(2, i)) {
				hasSelection = true;
			}
		}
		return hasSelection;
	}

	@Override
	public void handleEvent(UiEvent event) {
		System.out.println("::::::APU::::::::::::::::::::::::::::::");
		// Only events of type 4 are handled, and the form's selection is reset before dispatch.
		if (event.getType() == 4) {
			System.out
					.println("::::::APU::::::::::::::::::::::::::::::event.getSource().getId(): "
							+ event.getSource().getId());
			UiFactory.resetSelection(this.menuForm);
			switch (event.getSource().getId()) {
			case 7: {
				// Same rule as the left soft key in pointerPressed, so keep the two in step.
				if (GameCanvas.getPreviousState() == 4
						|| GameCanvas.getPreviousState() == 11
						|| !GameConfig.isPaused) {
					GameCanvas.setState(4);
				} else {
					GameCanvas.setState(3);
				}
				break;
			}
			case 8: {
				GameCanvas.setState(5);
				break;
			}
			// Both row buttons clear the listener's selection first, so only the chosen group is
			// selected when state 14 starts; the special button, 53, selects without clearing.
			case 9: {
				this.listener.resetSelection();
				this.listener.selectTopGroup();
				ScreenManager.setMode(1);
				GameCanvas.setState(14);
				break;
			}
			case 25: {
				this.listener.resetSelection();
				this.listener.selectBottomGroup();
				ScreenManager.setMode(2);
				GameCanvas.setState(14);
				break;
			}
			case 53: {
				this.listener.selectSpecial();
				ScreenManager.setMode(3);
				GameCanvas.setState(14);
				break;
			}
			}
		}
	}

	public void paint(Graphics g) {
		g.setColor(5442568);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0);
		// Each stripe is the line where x + y equals i, drawn every 6 pixels. i runs to twice the
		// larger side, which is at least width plus height, so the lines reach the far corner.
		// Example: 360 by 640 gives 1280.
		int w = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;
		g.setColor(7541004);
		for (int i = 0; i < w; i += 6) {
			g.drawLine(0, i, i, 0);
		}
		this.menuForm.paint(g);
		this.coinsBar.paint(g);
		// Tutorial hint: the pointer sits half of pointerGap left of the button, vertically centred,
		// with a flashing frame around the button.
		if (this.listener.isGroupComplete(1)
				&& GameConfig.selectedLevel == 1) {
			this.pointer.paint(g, UiFactory.getX(this.arrowButtons[0])
					- (GameConfig.pointerGap >> 1),
					UiFactory.getY(this.arrowButtons[0])
							+ (this.arrowButtons[0].getHeight() >> 1), true, 270, -40,
					0, 0);
			this.drawSelectionFrame(g,
					UiFactory.getX(this.arrowButtons[0]),
					UiFactory.getY(this.arrowButtons[0]),
					this.arrowButtons[0].getWidth(),
					this.arrowButtons[0].getHeight());
		}
		// selectedLevel holds one value, so at most one of the three pointer-and-frame blocks runs
		// per paint, and drawSelectionFrame's counter advances once per frame.
		if (this.listener.isGroupComplete(2)
				&& GameConfig.selectedLevel == 2) {
			this.pointer.paint(g, UiFactory.getX(this.arrowButtons[1])
					- (GameConfig.pointerGap >> 1),
					UiFactory.getY(this.arrowButtons[1])
							+ (this.arrowButtons[1].getHeight() >> 1), true, 270, -40,
					0, 0);
			this.drawSelectionFrame(g,
					UiFactory.getX(this.arrowButtons[1]),
					UiFactory.getY(this.arrowButtons[1]),
					this.arrowButtons[1].getWidth(),
					this.arrowButtons[1].getHeight());
		}
		// Unlike the row blocks, the special pointer shows while the special is not complete.
		if (!this.listener.isSpecialComplete()
				&& GameConfig.selectedLevel == 3) {
			this.pointer.paint(g, UiFactory.getX(this.specialButton)
					- (GameConfig.pointerGap >> 1), UiFactory
					.getY(this.specialButton)
					+ (this.specialButton.getHeight() >> 1), true, 270, -40, 0, 0);
			this.drawSelectionFrame(g,
					UiFactory.getX(this.specialButton),
					UiFactory.getY(this.specialButton),
					this.specialButton.getWidth(),
					this.specialButton.getHeight());
		}
		// Points at the play button while the tutorial step matches the game state.
		if ((GameConfig.selectedLevel == 2
				&& (this.tutorial.getStep() == 12 || this.tutorial.getStep() == 10) 
				&& !this.listener.isGroupComplete(2))
				|| (GameConfig.selectedLevel == 1
						&& (this.tutorial.getStep() == 11 || this.tutorial.getStep() == 9) 
						&& !this.listener.isGroupComplete(1))
				|| (GameConfig.selectedLevel == 3
						&& (this.tutorial.getStep() == 17 || this.tutorial.getStep() == 18) 
						&& this.listener.isSpecialComplete())) {
			// Painted at the horizontal centre of the play button's top edge. Levels 1 and 2
			// require the group not complete and level 3 requires the special complete, the
			// opposite of the blocks above, so the two pointers never show together for one level.
			this.pointer.paint(g, UiFactory.getX(this.playButton)
					+ (this.playButton.getWidth() >> 1),
					UiFactory.getY(this.playButton), true, 0, 0, 0, 0);
		}
		// Example with blinkLimit 8: timer values 0 to 8 are nine painted frames, and blinkOn
		// flips at 0, 4 and 8. The next frame only resets the timer and draws no markers. Markers
		// draw only where arrowVisible is set.
		if (this.blinkTimer <= this.blinkLimit) {
			if (this.blinkOn) {
				for (int i = 0; i < this.arrowX.length; ++i) {
					if (this.arrowVisible[i]) {
						g.drawImage(GameConfig.newIcon.getImage(),
								this.arrowX[i], this.arrowY[i], 0);
					}
				}
			}
			if (this.blinkTimer % 4 == 0) {
				this.blinkOn = !this.blinkOn;
			}
			++this.blinkTimer;
		} 
		else {
			this.blinkTimer = 0;
		}
		// Painted last so the hero image sits above the menu at the hero control's position.
		g.drawImage(GameConfig.heroSprite.getImage(),
				UiFactory.getX(this.heroControl),
				UiFactory.getY(this.heroControl), 0);
	}

	/**
	 * Draws four outlines growing by one pixel per side. Example: a 50 by 30 button gets outlines
	 * from 50 by 30 at x, y out to 56 by 36 at x - 3, y - 3. Counts 1, 2 and 3 draw, count 4
	 * skips, and the next call resets to 0 without drawing, so the frame shows on three of every
	 * five calls.
	 */
	private void drawSelectionFrame(Graphics g, int x, int y, int width,
			int height) {
		if (this.flashCounter < this.flashFrames) {
			++this.flashCounter;
			if (this.flashCounter % this.flashStep != 0) {
				g.setColor(15985418);
				for (int i = 0; i < 4; ++i) {
					g.drawRect(x - i, y - i, width + (i << 1), height + (i << 1));
				}
				return;
			}
		} 
		else {
			this.flashCounter = 0;
		}
	}

	/**
	 * A soft-key hit never reaches the form; the right soft key enters state 5, the same state as
	 * button 8.
	 */
	public void pointerPressed(int x, int y) {
		if (Util.isLeftSoftKey(x)) {
			if (GameCanvas.getPreviousState() == 4
					|| GameCanvas.getPreviousState() == 11
					|| !GameConfig.isPaused) {
				GameCanvas.setState(4);
			} else {
				GameCanvas.setState(3);
			}
		} 
		else if (Util.isRightSoftKey(x)) 
			GameCanvas.setState(5);
		else 
			this.menuForm.pointerPressed(x, y);
	}

	/**
	 * Drag, release and key events go straight to the form, which raises the UiEvents handled
	 * above.
	 */
	public void pointerDragged(int x, int y) {
		this.menuForm.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		this.menuForm.pointerReleased(x, y);
	}

	public void onKeyReleased(int keyCode, int gameAction) {
		this.menuForm.keyReleased(keyCode, gameAction);
	}

	public void keyPressed(int keyCode, int gameAction) {
		this.menuForm.keyPressed(keyCode, gameAction);
	}

	public void setListener(ScreenManager listener) {
		this.listener = listener;
	}

	public void setHelpPopup(HelpPopup tutorial) {
		this.tutorial = tutorial;
	}
}
