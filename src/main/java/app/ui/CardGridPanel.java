package app.ui;

import app.arena.LevelNode;
import app.arena.SpriteSlot;
import com.appon.util.ImageResource;
import com.appon.util.Util;
import game.GameConfig;
import game.LevelData;
import app.data.StageState;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Panel of LevelNode cells in a rounded frame. Selection can only land on reached cells.
 */
public final class CardGridPanel {
	private int panelHeight;
	private Vector cells;
	private int selectedIndex;
	private int columns;
	private int rows;
	private int cellType;
	private ImageResource cellImage;
	private String title;
	private SpriteSlot selectedSlot;
	private int panelX, panelY, panelWidth;
	private int bottomY;
	private OptionPanel optionPanel;
	private int colSpacing, rowSpacing, titlePadding;
	private int titleY;
	private TextRegion infoLabel;
	private HelpPopup helpPopup;
	/**
	 * After resetBlink, the selected frame is hidden on every 6th paint for the first 18 paints.
	 * After that it stays lit.
	 */
	private int blinkPeriod = 6;
	private int blinkLimit = blinkPeriod * 3;
	private int blinkCounter;

	// Builds selectable level/building cell panels.
	public final void setup(int rows, int columns, int type, int bottomMargin,int topMargin, String title) {

		this.title = title;
		// The lock icon's size is used for every cell in the layout.
		cellImage = GameConfig.lockIconSprite;

		this.rows = rows;
		this.columns = columns;
		cellType = type;
		cells = new Vector();

		colSpacing = GameConfig.cardColumnGap;
		titlePadding = GameConfig.pulseRange;
		rowSpacing = GameConfig.maxPower;
		// Uses two spacings on each side plus one between neighbours. For example, 3 columns of 40
		// px with spacing 5 give 120 + 6*5 = 150.
		panelWidth = cellImage.getImage().getWidth() * this.columns+ (this.columns + 3) * colSpacing;
		// Height is the icon rows, padding plus spacing between rows, one "Lev" text line per row,
		// and the title line.
		panelHeight = cellImage.getImage().getHeight() * this.rows+ titlePadding * (this.rows - 1)+ rowSpacing * (this.rows - 1)+ GameConfig.font.getStringHeight("Lev") * this.rows+ GameConfig.font.getStringHeight(this.title);


		// The panel is centred between topMargin and screenHeight - bottomMargin. For example, a
		// 640 screen with margins 100 and 80 and a height of 300 gives y = 100 + 80 = 180.
		panelX = (GameConfig.screenWidth - panelWidth) >> 1;
		panelY = topMargin+ ((GameConfig.screenHeight - bottomMargin - topMargin - panelHeight) >> 1);
		bottomY = panelY + panelHeight;
		titleY = panelY;
		layoutCells();
		refreshSelection();
		// optionPanel and infoLabel must be set before setup, because refreshSelection and
		// this call use them.
		optionPanel.setFocused(false);
	}

	// Creates level/building info nodes for each grid cell.
	private void layoutCells() {
		int cellX = panelX + (colSpacing << 1);
		int cellY = titleY + (titlePadding >> 1) + GameConfig.font.getStringHeight(title);

		for (int row = 0; row < rows; row++) {
			LevelNode node = null;
			for (int col = 0; col < columns; col++) {
				// Row-major index. Type 2 reads the building tables at index + 1, so those tables
				// need rows*columns + 1 entries.
				int index = row * columns + col;
				node = null;
				switch (cellType) {
				case 1:
					node = new LevelNode();
					node.initLevel(cellX, cellY, LevelData.itemUnlockLevels[index],LevelData.dropSpriteIds[index], GameConfig.pIconOrder[index], index,StageState.getText(LevelData.itemNameIds[index]));
					break;
				case 2: 
					node = new LevelNode();
					node.initLevel(cellX, cellY, LevelData.buildingUnlockLevels[index + 1], LevelData.heroSpriteIds[index + 1],GameConfig.buildingIconOrder[index + 1],index + 1,StageState.getText(LevelData.buildingNameIds[index+ 1]));
					break;
				}
				// Only types 1 and 2 create a node.
				cells.addElement(node);
				cellX += node.getWidth() + colSpacing;
			}
			cellX = panelX + (colSpacing << 1);
			// The row step uses the last node's height, which assumes all cells are the same size.
			cellY += node.getHeight() + rowSpacing;
		}
	}

	// Draws all level/building cells and their frame/title.
	public final void paint(Graphics g, boolean isSelected) {
		g.setColor(0x006596);
		g.fillRoundRect(panelX, panelY, panelWidth, panelHeight,GameConfig.boxCornerRadius << 1, GameConfig.boxCornerRadius << 1);

		if (blinkCounter < blinkLimit && isSelected) {
			blinkCounter++;
			if (blinkCounter % blinkPeriod != 0) {
				g.setColor(0x00ff00);
				drawFrame(g);
			}
		} else if (blinkCounter >= blinkLimit && isSelected) {
			g.setColor(0x00ff00);
			drawFrame(g);
		} else if (!isSelected) {
			g.setColor(0xffffff);
			drawFrame(g);
		}
		GameConfig.font.setPalette(0);
		GameConfig.font.drawString(g, this.title,panelX + ((panelWidth - GameConfig.font.getStringWidth(title)) >> 1),titleY, 0);
		
		for (int i = 0; i < cells.size(); i++) {
			LevelNode node = (LevelNode) cells.elementAt(i);
			node.paint(g);
		}
	}

	private void drawFrame(Graphics g) {
		// Three outlines, each 1 px further out, give a 3 px border around the panel.
		for (int i = 0; i < 3; i++) {
			g.drawRoundRect(panelX - i, panelY - i, panelWidth + (i << 1),panelHeight + (i << 1),  GameConfig.boxCornerRadius << 1, GameConfig.boxCornerRadius << 1);
		}
	}

	// Selects the last reachable cell in the grid.
	public final void selectLastSelectable() {
		// If no cell is reached, the selection is left unchanged.
		for (int i = cells.size() - 1; i >= 0; i--) {
			LevelNode node = (LevelNode) cells.elementAt(i);
			if (node.isReached()) {
				selectedIndex = i;
				refreshSelection();
				return;
			}
		}
	}

	// Returns whether any cell is the current one.
	public final boolean hasActiveCell() {
		for (int i = 0; i < cells.size(); i++) {
			LevelNode node = (LevelNode) cells.elementAt(i);
			if (node.isCurrent()) {
				return true;
			}
		}
		return false;
	}

	// Moves the selection with keyboard keys and opens available cells.
	public final void handleKey(int keyCode, int gameAction, boolean isSelected) {

		if (isSelected) {

			// For example, with 4 columns, index 6 gives col 2 and row 1.
			int col = selectedIndex % columns;
			int row = selectedIndex / columns;

			LevelNode node = (LevelNode) cells.elementAt(selectedIndex);

			if (Util.isFireKey(gameAction) && !node.isFinished() && node.isReached()) {
				node.markFinished();
				// Cells holding the selected slot's current id are released before the slot shows the
				// new cell.
				resetCellsWithId(selectedSlot.getIndex());
				selectedSlot.showAlternate(node.getIcon(), node.getId());

				optionPanel.refresh();
				optionPanel.activateItem();
				advanceAction();
			} else if (Util.isLeftKey(gameAction) && col > 0) {
				LevelNode n = (LevelNode) cells.elementAt(row* columns + (col - 1));
				if (n.isReached()) {
					col--;
				}
			} else if (Util.isRightKey(gameAction)&& col < columns - 1) {
				LevelNode n = (LevelNode) cells.elementAt(row* columns + (col + 1));
				if (n.isReached()) {
					col++;
				}
			} else if (Util.isUpKey(gameAction)) {
				if (row > 0) {
					LevelNode n = (LevelNode)cells.elementAt((row - 1)* columns + col);
					if (n.isReached()) {
						row--;
					}
				} else {
					// Up from the top row hands focus to the option panel instead of moving.
					optionPanel.setFocused(true);
				}
			} else if (Util.isDownKey(gameAction)&& row < rows - 1) {
				LevelNode n = (LevelNode) cells.elementAt(
						(row + 1) * columns + col);
				if (n.isReached()) {
					row++;
				}
			}

			// A move blocked by an edge or an unreached neighbour keeps the same index.
			selectedIndex = row * columns + col;
			refreshSelection();
		}
	}

	// Selects the cell under the touch position if it is available.
	public final void selectCellAt(int x, int y) {
		// If several reached cells contain the point, the last one wins. The selection is
		// refreshed even when none is hit.
		for (int i = 0; i < cells.size(); i++) {
			LevelNode n = (LevelNode) cells.elementAt(i);
			if (n.isReached()) {
				if (Util.isInRect(n.getX(),n.getY(),n.getWidth(),n.getHeight(), x,y)) {
					selectedIndex = i;
					optionPanel.setFocused(false);
				}
			}
		}
		refreshSelection();
	}

	// Processes touch release to open the selected cell or stop scrolling.
	public final void handlePointerUp(int x, int y) {
		optionPanel.activateItem();
		// A drag ends the gesture without opening a cell.
		if (!optionPanel.isActive()) {
			for (int i = 0; i < cells.size(); i++) {
				LevelNode node = (LevelNode) cells.elementAt(i);
				
				// Touch opens only the already selected cell, and only while the selected slot is active.
				if (selectedSlot.isActive() && i == selectedIndex) {
					if (!node.isFinished() && node.isReached()) {
						
						if (Util.isInRect(node.getX(),node.getY(),node.getWidth(),node.getHeight(), x,y)) {

							node.checkFinished();
							resetCellsWithId(selectedSlot.getIndex());
							selectedSlot.showAlternate(node.getIcon(),node.getId());

							optionPanel.setFocused(true);
							optionPanel.refresh();
							advanceAction();
						}
					}
				}
			}
		}
	}

	// Clears the finished flag of all cells with the given id.
	private void resetCellsWithId(int cellId) {
		// Matches node ids, not vector positions. Type 2 ids are offset by one.
		for (int i = 0; i < cells.size(); i++) {
			LevelNode node = (LevelNode) cells.elementAt(i);

			if (node.getId() == cellId) {
				node.setFinished(false);
			}
		}
	}

	public final int getPanelHeight() {
		return panelHeight;
	}
	

	public final void setSelectedSlot(SpriteSlot slot) {
		this.selectedSlot = slot;
	}

	public final void setOptionPanel(OptionPanel panel) {
		this.optionPanel = panel;
	}

	public final Vector getCells() {
		return cells;
	}

	public final void resetBlink() {
		this.blinkCounter = 0;
	}

	public final int getBottomY() {
		return bottomY;
	}


	public final void setInfoLabel(TextRegion label) {
		this.infoLabel = label;
	}

	// Provides the game state object used to advance tutorial actions.
	public final void setHelpPopup(HelpPopup popup) {
		this.helpPopup = popup;
	}
	
	// Checks whether every available cell in this grid has been completed.
	public final boolean allCellsDone() {
		// Compares counts only, so it is true for an empty grid.
		int finishedCount = 0;
		for (int i = 0; i < cells.size(); i++) {
			LevelNode node = (LevelNode) cells.elementAt(i);
			if (node.isFinished()) {
				finishedCount++;
			}
		}
		int reachedCount = 0;
		for (int i = 0; i < cells.size(); i++) {
			LevelNode node = (LevelNode) cells.elementAt(i);
			if (node.isReached()) {
				reachedCount++;
			}
		}
		if (finishedCount == reachedCount) {
			return true;
		}
		return false;
	}
	
	// Advances the tutorial step that waits for a cell of this grid to be chosen.
	private void advanceAction() {
		// Type 1 waits on steps 9 or 11 and type 2 on steps 10 or 12, and only while the popup is
		// visible.
		switch (cellType) {
		case 1:
			if ((helpPopup.getStep() == 11
					|| helpPopup.getStep() == 9)
					&& helpPopup.isShowing()) {

				helpPopup.hide();
				
			}
			break;
		case 2:
			if ((helpPopup.getStep() == 12
					|| helpPopup.getStep() == 10)
					&& helpPopup.isShowing()) {

				helpPopup.hide();
			}
			break;

		}
	}

	// Updates highlight state for all cells and shows the selected cell label.
	private void refreshSelection() {
		for (int i = 0; i < cells.size(); i++) {
			LevelNode node = (LevelNode) cells.elementAt(i);

			if (i == selectedIndex) {
				node.setHighlighted(true);
			} else {
				node.setHighlighted(false);
			}
		}
		// Needs at least one cell and a valid selectedIndex.
		infoLabel.setText(((LevelNode) cells.elementAt(selectedIndex)).getLabel());
	}
}
