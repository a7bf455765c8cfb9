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
		// background is laid out after sideMenu because it uses the panel height. infoPanel uses
		// both, so it goes last.
		sideMenu.setup(GameConfig.extraAmmoA, GameConfig.extraAmmoB,2, pointerPanel.getBandHeight(), overlay.getBannerY(),StageState.getText(81));
		background.setup(GameConfig.cooldownB, sideMenu.getPanelHeight(), pointerPanel.getBandHeight(),overlay.getBannerY(), 2);
		infoPanel.setBounds(background.getX(), sideMenu.getBottomY(), background.getTotalWidth(),background.getRowHeight());
	}

	public final void updateInput() {
		Vector slots = background.getItems();
		for (int i = 0; i < slots.size(); i++) {
			SpriteSlot slot = (SpriteSlot) slots.elementAt(i);
			// Entry i mirrors background slot i, so equippedUnits must be at least as long as the
			// slot list.
			GameConfig.equippedUnits[i] = slot.getIndex();

		}
	}

	public final void paintScreen(Graphics g) {
		// On steps 10 and 12 with tickA 2, the effect goes at the anchor while the help is
		// visible, otherwise above pointerPanel's centre.
		if ((helpPopup.getStep() == 10|| helpPopup.getStep() == 12)&& GameConfig.selectedLevel == 2&& helpPopup.isShowing()) {
			music.paint(g, getAnchorX(), getAnchorY(), true,0, 0, 0, 0);
		}
		if ((helpPopup.getStep() == 10|| helpPopup.getStep() == 12)&& GameConfig.selectedLevel == 2&& !helpPopup.isShowing()) {
			music.paint(g, GameConfig.buttonMargin+ (pointerPanel.getBandWidth() >> 1),pointerPanel.getBandY(), true, 0, 0, 0, 0);
		}
	}

	public final void releaseResources() {
		Vector enemyCards = background.getItems();
		for (int i = 0; i < enemyCards.size(); i++) {
			SpriteSlot card = (SpriteSlot) enemyCards.elementAt(i);
			// -1 marks an empty slot. Filled slots get their icon back.
			if (GameConfig.equippedUnits[i] != -1) {
				card.showAlternate(GameConfig.buildingIconOrder[GameConfig.equippedUnits[i]],GameConfig.equippedUnits[i]);
			}

		}
		Vector baseCards = sideMenu.getCells();
		for (int i = 0; i < baseCards.size(); i++) {
			LevelNode card = (LevelNode) baseCards.elementAt(i);
			for (int k = 0; k < GameConfig.equippedUnits.length; k++) {
				// A card already placed in a slot is marked finished so it cannot be picked again.
				if (card.getId() == GameConfig.equippedUnits[k]&& card.getId() != -1) {
					card.setFinished(true);
				}
			}
		}
	}

}
