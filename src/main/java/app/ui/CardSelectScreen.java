/*
 * Lays out a unit-selection screen from inherited BaseScreen parts, draws a tutorial pointer, and
 * copies slot choices to and from GameConfig.equippedUnits. updateScreen sets up sideMenu with
 * cell type 2 and text 81 as its title, then sizes background and infoPanel from sideMenu's
 * results. storeSlots writes each background slot's index into equippedUnits. restoreSlots reads
 * them back: it shows the matching building icon in each slot and marks as finished every
 * side-menu cell whose id is equipped.
 */
package app.ui;

import app.arena.LevelNode;
import app.arena.SpriteSlot;
import game.GameConfig;
import app.data.StageState;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CardSelectScreen extends BaseScreen {
	public CardSelectScreen() {
	}

	public final void updateScreen() {
		initScreen();
		sideMenu.setup(GameConfig.unitGridRows, GameConfig.unitGridColumns,2, choiceBar.getBandHeight(), overlay.getBannerY(),StageState.getText(81));
		// background is sized from sideMenu's panel height, so sideMenu must be set up first.
		background.setup(GameConfig.unitSlotCount, sideMenu.getPanelHeight(), choiceBar.getBandHeight(),overlay.getBannerY(), 2);
		infoPanel.setBounds(background.getX(), sideMenu.getBottomY(), background.getTotalWidth(),background.getRowHeight());
	}

	public final void storeSlots() {
		Vector slots = background.getItems();
		for (int i = 0; i < slots.size(); i++) {
			SpriteSlot slot = (SpriteSlot) slots.elementAt(i);
			// Entry i mirrors background slot i, so equippedUnits must be at least as long as the
			// slot list.
			GameConfig.equippedUnits[i] = slot.getIndex();

		}
	}

	public final void paintScreen(Graphics g) {
		// On steps 10 and 12 with selectedLevel 2, the effect goes at the anchor while the help is
		// visible, otherwise above choiceBar's centre.
		if ((helpPopup.getStep() == 10|| helpPopup.getStep() == 12)&& GameConfig.selectedLevel == 2&& helpPopup.isShowing()) {
			pointer.paint(g, getAnchorX(), getAnchorY(), true,0, 0, 0, 0);
		}
		if ((helpPopup.getStep() == 10|| helpPopup.getStep() == 12)&& GameConfig.selectedLevel == 2&& !helpPopup.isShowing()) {
			pointer.paint(g, GameConfig.buttonMargin+ (choiceBar.getBandWidth() >> 1),choiceBar.getBandY(), true, 0, 0, 0, 0);
		}
	}

	public final void restoreSlots() {
		Vector slots = background.getItems();
		for (int i = 0; i < slots.size(); i++) {
			SpriteSlot slot = (SpriteSlot) slots.elementAt(i);
			// -1 marks an empty entry. Any other value picks the slot's icon from
			// buildingIconOrder and becomes the slot's id.
			if (GameConfig.equippedUnits[i] != -1) {
				slot.showAlternate(GameConfig.buildingIconOrder[GameConfig.equippedUnits[i]],GameConfig.equippedUnits[i]);
			}

		}
		Vector cells = sideMenu.getCells();
		for (int i = 0; i < cells.size(); i++) {
			LevelNode cell = (LevelNode) cells.elementAt(i);
			for (int k = 0; k < GameConfig.equippedUnits.length; k++) {
				// The -1 check keeps a cell whose id is -1 from matching empty entries.
				if (cell.getId() == GameConfig.equippedUnits[k]&& cell.getId() != -1) {
					cell.setFinished(true);
				}
			}
		}
	}

}
