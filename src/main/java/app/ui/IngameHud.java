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
		// The order matters, because slotPanel is placed below nodePanel and board takes its
		// geometry from slotPanel.
		initScreen();
		sideMenu.setup(GameConfig.comboStepA,
				GameConfig.comboStepB, 1,
				pointerPanel.getBandHeight(), overlay.getBannerY(),
				StageState.getText(9));
		background.setup(GameConfig.cooldownA,
				sideMenu.getPanelHeight(), pointerPanel.getBandHeight(),
				overlay.getBannerY(), 1);
		infoPanel.setBounds(background.getX(),
				sideMenu.getBottomY(), background.getTotalWidth(),
				background.getRowHeight());
	}

	/** Stores the index shown in each slot. */
	public final void updateInput() {
		Vector s = background.getItems();
		// equippedPowers must have at least as many entries as there are slots.
		for (int i = 0; i < s.size(); i++) {
			SpriteSlot slot = (SpriteSlot) s.elementAt(i);
			GameConfig.equippedPowers[i] = slot.getIndex();
		}
	}

	public final void paintScreen(Graphics g) {
		// The pointer is drawn only on tutorial steps 9 and 11 while tickA is 1. It goes on the
		// board anchor, or otherwise on the side menu.
		if ((helpPopup.getStep() == 9 || helpPopup.getStep() == 11) && GameConfig.selectedLevel == 1
				&& helpPopup.isShowing())
			music.paint(g, getAnchorX(), getAnchorY(), true, 0, 0, 0, 0);
		if ((helpPopup.getStep() == 9 || helpPopup.getStep() == 11) && GameConfig.selectedLevel == 1
				&& !helpPopup.isShowing())
			music.paint(g,
					GameConfig.buttonMargin
							+ (pointerPanel.getBandWidth() >> 1),
					pointerPanel.getBandY(), true, 0, 0, 0, 0);
	}

	/** Restores the stored slot indices and marks the matching nodes as finished. */
	public final void releaseResources() {
		Vector s = background.getItems();
		for (int i = 0; i < s.size(); i++) {
			SpriteSlot s1 = (SpriteSlot) s.elementAt(i);
			// -1 marks an empty slot, so nothing is restored for it.
			if (GameConfig.equippedPowers[i] != -1)
				s1.showAlternate(GameConfig.pIconOrder[GameConfig.equippedPowers[i]],
						GameConfig.equippedPowers[i]);
		}

		Vector s2 = sideMenu.getCells();
		for (int i1 = 0; i1 < s2.size(); i1++) {
			LevelNode s3 = (LevelNode) s2.elementAt(i1);
			for (int j1 = 0; j1 < GameConfig.equippedPowers.length; j1++)
				if (s3.getId() == GameConfig.equippedPowers[j1] && s3.getId() != -1)
					s3.setFinished(true);

		}
	}
}
