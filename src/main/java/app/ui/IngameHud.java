package app.ui;

import app.arena.LevelNode;
import app.arena.SpriteSlot;
import app.data.StageState;
import game.GameConfig;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * In-game HUD screen: lays out the panels, keeps the slot assignments
 * and draws the pointer on certain tutorial steps.
 */
public final class IngameHud extends BaseScreen {

	public final void updateScreen() {
		// The order matters, because background is placed below sideMenu and infoPanel takes its
		// geometry from background.
		initScreen();
		sideMenu.setup(GameConfig.powerGridRows,
				GameConfig.powerGridColumns, 1,
				choiceBar.getBandHeight(), overlay.getBannerY(),
				StageState.getText(9));
		background.setup(GameConfig.powerSlotCount,
				sideMenu.getPanelHeight(), choiceBar.getBandHeight(),
				overlay.getBannerY(), 1);
		infoPanel.setBounds(background.getX(),
				sideMenu.getBottomY(), background.getTotalWidth(),
				background.getRowHeight());
	}

	/** Stores the index shown in each slot. */
	public final void storeSlots() {
		Vector slots = background.getItems();
		// equippedPowers must have at least as many entries as there are slots.
		for (int i = 0; i < slots.size(); i++) {
			SpriteSlot slot = (SpriteSlot) slots.elementAt(i);
			GameConfig.equippedPowers[i] = slot.getIndex();
		}
	}

	public final void paintScreen(Graphics g) {
		// The pointer is drawn only on tutorial steps 9 and 11 while selectedLevel is 1. It goes on the
		// board anchor, or otherwise on the side menu.
		if ((helpPopup.getStep() == 9 || helpPopup.getStep() == 11) && GameConfig.selectedLevel == 1
				&& helpPopup.isShowing())
			pointer.paint(g, getAnchorX(), getAnchorY(), true, 0, 0, 0, 0);
		if ((helpPopup.getStep() == 9 || helpPopup.getStep() == 11) && GameConfig.selectedLevel == 1
				&& !helpPopup.isShowing())
			pointer.paint(g,
					GameConfig.buttonMargin
							+ (choiceBar.getBandWidth() >> 1),
					choiceBar.getBandY(), true, 0, 0, 0, 0);
	}

	/** Restores the stored slot indices and marks the matching nodes as finished. */
	public final void restoreSlots() {
		Vector slots = background.getItems();
		for (int i = 0; i < slots.size(); i++) {
			SpriteSlot slot = (SpriteSlot) slots.elementAt(i);
			// -1 marks an empty slot, so nothing is restored for it.
			if (GameConfig.equippedPowers[i] != -1)
				slot.showAlternate(GameConfig.pIconOrder[GameConfig.equippedPowers[i]],
						GameConfig.equippedPowers[i]);
		}

		Vector cells = sideMenu.getCells();
		for (int i = 0; i < cells.size(); i++) {
			LevelNode cell = (LevelNode) cells.elementAt(i);
			for (int j = 0; j < GameConfig.equippedPowers.length; j++)
				if (cell.getId() == GameConfig.equippedPowers[j] && cell.getId() != -1)
					cell.setFinished(true);

		}
	}
}
