package app.ui;

import com.appon.util.ImageResource;
import com.appon.util.ScaleUtil;
import com.appon.util.Util;
import game.GameConfig;
import game.IntegerRecord;
import game.LevelData;
import app.data.StageState;
import javax.microedition.lcdui.Graphics;

/**
 * Paged grid for the level-select screen.
 *
 * Displays a 3x3 grid of level cells (9 items per page), page dots,
 * star ratings per level, and supports swipe-to-change-page via
 * drag gestures. Locked levels use a separate cell image.
 */
public final class PageGrid {

	/** Total number of levels (from game config). */
	private static int itemCount = GameConfig.levelCount;
	private static int gridTop;
	private static int gridLeft;

	/** Vertical gap between grid rows. */
	private static int vGap = 12;
	private static int hGap = 20;
	private static ImageResource cellImage;
	private static ImageResource selectedCellImage;
	private static ImageResource separatorImage;
	private int width;
	private int height;
	private int rowY;
	private int pageIndex = 0;

	/** Drag distance beyond which a release snaps to the neighbouring page. */
	private static int snapThreshold;

	// --- Gesture state ---

	private int pressX;
	private int dragX;
	private int dragOffset;
	private boolean dragging = false;
	private boolean snapPending = false;
	private int pageCount;
	private int itemsPerPage;
	private boolean animating = false;
	private static int dragStep;

	/** Horizontal gap between page dots. */
	private static int dotGap = 30;
	public int focusIndex;
	private boolean pressed;

	/**
	 * Images are held in static fields, so each new grid replaces the images every other grid
	 * uses.
	 */
	public PageGrid(int w, int h) {
		new StringBuffer("00000000000000000000000000000000000000000");
		height = h;
		width = w;
		cellImage = GameConfig.challengesBoxSprite;
		separatorImage = GameConfig.unselectedDotSprite;
		selectedCellImage = GameConfig.selectedDotSprite;
	}

	public final void init() {
		// The shift applies to the whole difference, which centres the 3x3 block above the
		// buttons. Height 640, button 80, buttonMargin 20, cell 100 and vGap 12 give (640-80-20-324)>>1
		// = 108.
		gridTop = height - GameConfig.button1Sprite.getImage().getHeight()
				- GameConfig.buttonMargin - (cellImage.getImage().getHeight() * 3 + (vGap << 1)) >> 1;
		// Centres three cells and two gaps horizontally. Width 360, cell 100 and hGap 20 give
		// (360-340)>>1 = 10.
		gridLeft = width - (cellImage.getImage().getWidth() * 3 + (hGap << 1)) >> 1;
		itemsPerPage = 9;
		// Holds the index of the last page rather than a count, since the dot loops run to <=
		// pageCount. For example, 20 levels give 2, which means pages 0 to 2.
		pageCount = (itemCount - 1) / itemsPerPage;
		// The dot row sits halfway between the bottom of the grid and the button area, less the
		// dot height.
		rowY = gridTop + (cellImage.getImage().getHeight() * 3 + (vGap << 1))
				+ (GameConfig.screenHeight - GameConfig.button1Sprite.getImage().getHeight()
				- GameConfig.buttonMargin - (gridTop + (cellImage.getImage().getHeight() * 3 + (vGap << 1)))
				- selectedCellImage.getImage().getHeight() >> 1);
		reset();
	}

	public static void initMetrics(int width, int height) {
		// Each paint during the release animation moves the page by a quarter of the screen width.
		dragStep = GameConfig.screenWidth / 4;
		// A release counts as a swipe beyond 15% of the screen width, which is 54 px on a 360 px
		// screen.
		snapThreshold = GameConfig.screenWidth * 15 / 100;
		// Every call scales the value it already holds, so calling this again scales the gaps
		// again.
		vGap = ScaleUtil.scale(vGap, height);
		hGap = ScaleUtil.scale(hGap, width);
		dotGap = ScaleUtil.scale(dotGap, width);
	}

	public final void reset() {
		// Opens on the page that holds the last unlocked level; 9 gives page 1.
		pageIndex = LevelData.unlockedLevel / itemsPerPage;
		focusIndex = LevelData.unlockedLevel;
		dragOffset = 0;
		snapPending = false;
		animating = false;
		pressed = false;
	}

	// --- Rendering ---

	public final void paint(Graphics g) {
		g.setColor(5442568);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		Graphics g1 = g;
		g.setColor(0);
		int i = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;
		g1.setColor(7541004);
		for (int i1 = 0; i1 < i; i1 += 6)
			g1.drawLine(0, i1, i1, 0);
		GameConfig.frameSprite.setPalette(0);
		GameConfig.frameSprite.drawString(g, StageState.getText(2),
				GameConfig.screenWidth
						- GameConfig.frameSprite.getStringWidth(StageState.getText(2))
						>> 1,
				gridTop
						- GameConfig.frameSprite.getStringHeight(StageState.getText(2))
						>> 1, 0);
		// A negative page clears all gesture state so nothing goes on animating from an invalid
		// page.
		if (pageIndex < 0) {
			pageIndex = 0;
			dragOffset = 0;
			snapPending = false;
			animating = false;
			pressed = false;
		}
		// A positive offset drags right, which reveals the previous page one width to the left. A
		// negative offset reveals the next page to the right.
		if (Math.abs(dragOffset) > 0) {
			if (dragOffset > 0) {
				paintPage(g, dragOffset, 0, pageIndex);
				if (pageIndex > 0)
					paintPage(g, dragOffset - width, 0, pageIndex - 1);
			} else {
				paintPage(g, dragOffset, 0, pageIndex);
				if (pageIndex < pageCount)
					paintPage(g, dragOffset + width, 0, pageIndex + 1);
			}
			// This is set by onRelease, and from then on every paint steps the offset.
			if (dragging) {
				animating = true;
				if (!snapPending) {
					// slide back towards the current page
					int i2 = dragOffset / Math.abs(dragOffset);
					if (dragOffset > 0)
						dragOffset -= dragStep;
					else if (dragOffset < 0)
						dragOffset += dragStep;
					// The sign check stops the slide back at zero, so a step larger than the
					// remaining offset cannot overshoot to the other side.
					if (dragOffset == 0 || i2 != dragOffset / Math.abs(dragOffset)) {
						animating = false;
						dragOffset = 0;
					}
				} else {
					// slide on to the neighbouring page
					Math.abs(dragOffset);
					if (dragOffset < 0)
						dragOffset -= dragStep;
					else
						dragOffset += dragStep;
					// Once the slide covers a full width, the page changes and focus moves to the
					// page's first cell.
					if (Math.abs(dragOffset) >= width) {
						if (dragOffset < 0) {
							pageIndex++;
							focusIndex = pageIndex * itemsPerPage;
						} else {
							pageIndex--;
							focusIndex = pageIndex * itemsPerPage;
						}
						dragOffset = 0;
						animating = false;
					}
				}
			}
		} else
			paintPage(g, 0, 0, pageIndex);
		Graphics g2 = g;
		// There are pageCount+1 dots with pageCount gaps between them, and one of those dots is
		// the selected one. This is the width of the row, which is then centred.
		int i3 = pageCount * separatorImage.getImage().getWidth()
				+ pageCount * dotGap + selectedCellImage.getImage().getWidth();
		int i4 = width - i3 >> 1;
		for (int i5 = 0; i5 <= pageCount; i5++)
			if (i5 == pageIndex) {
				g2.drawImage(selectedCellImage.getImage(), i4, rowY, 0);
				i4 += selectedCellImage.getImage().getWidth() + dotGap;
			} else {
				g2.drawImage(separatorImage.getImage(), i4, rowY, 0);
				i4 += separatorImage.getImage().getWidth() + dotGap;
			}
	}

	private void paintPage(Graphics g, int xOffset, int yOffset, int page) {
		int lx = xOffset + gridLeft;
		int ly = gridTop;
		int first = itemsPerPage * page;
		int end = itemsPerPage * page + itemsPerPage;
		// The last page may be partial, so cells past itemCount are not drawn.
		for (int index = first; index < end && index < itemCount; index++) {
			int row = (index - first) / 3;
			int x = lx + (index - first) % 3 * (cellImage.getImage().getWidth() + hGap);
			int y = ly + row * (cellImage.getImage().getHeight() + vGap);
			if (index >= 0) {
				// Levels up to lastUnlockedLevel inclusive are drawn as unlocked.
				if (index <= LevelData.unlockedLevel)
					g.drawImage(GameConfig.challengesBoxSprite.getImage(), x, y, 0);
				else
					g.drawImage(GameConfig.challengesBoxLockSprite.getImage(), x, y, 0);
				GameConfig.frameSprite.setPalette(0);
				GameConfig.frameSprite.drawString(g, "" + (index + 1),
						x + (GameConfig.challengesBoxSprite.getImage().getWidth()
								- GameConfig.frameSprite.getStringWidth("" + (index + 1)) >> 1),
						y + (GameConfig.challengesBoxSprite.getImage().getHeight()
								- GameConfig.frameSprite.getStringHeight("" + (index + 1)) >> 1)
								- GameConfig.columnCount, 0);
				if (index == focusIndex)
					g.drawImage(GameConfig.boxSelectionSprite.getImage(),
							x - (GameConfig.boxSelectionSprite.getImage().getWidth()
									- GameConfig.challengesBoxSprite.getImage().getWidth() >> 1),
							y - (GameConfig.boxSelectionSprite.getImage().getHeight()
									- GameConfig.challengesBoxSprite.getImage().getHeight() >> 1), 0);
				// pendingEvents needs one IntegerRecord per level, and each record holds that
				// level's star count.
				IntegerRecord record = (IntegerRecord) GameConfig.levelRecords.elementAt(index);
				paintStars(g, x + GameConfig.laneCount, y, record.getValue());
			}
		}
	}

	private static void paintStars(Graphics g, int x, int y, int count) {
		int i1 = x;
		// count must not exceed the length of offsetValues, which gives the vertical offset of
		// each star.
		for (int j1 = 0; j1 < count; j1++) {
			g.drawImage(GameConfig.starSprite.getImage(), i1, y
					+ GameConfig.offsetValues[j1], 0);
			i1 += GameConfig.starSprite.getImage().getWidth() + 1;
		}
	}

	// --- Input ---

	public final void moveFocus(int i1) {
		int i2 = itemsPerPage * pageIndex + itemsPerPage;
		int j2;
		// Keys are handled only while the focus lies on or before the current page and inside the
		// level range.
		if ((j2 = focusIndex) < i2 && j2 < itemCount)
			if (Util.isRightKey(i1)) {
				if (j2 < itemCount - 1)
					j2++;
				// Stepping past the right column moves to the same row on the next page. For
				// example, 5 becomes 6, which becomes 12.
				if (j2 % 3 == 0 && pageIndex < pageCount) {
					pageIndex++;
					if (itemCount > j2 + 6)
						j2 += 6;
					else
						j2 = pageIndex * 9;
				}
			} else if (Util.isLeftKey(i1)) {
				if (j2 > 0) {
					// From the left column, the focus moves to the right column of the same row on
					// the previous page. For example, 9 goes to 3 and then 2.
					if (j2 % 3 == 0 && pageIndex > 0) {
						pageIndex--;
						j2 -= 6;
					}
					j2--;
				}
			} else if (Util.isUpKey(i1)) {
				// Up and down keep the focus inside the current page.
				if (j2 - 3 >= 0 && j2 - 3 <= (pageIndex + 1) * 9
						&& j2 - 3 >= pageIndex * 9)
					j2 -= 3;
			} else if (Util.isDownKey(i1) && j2 + 3 < itemCount
					&& j2 + 3 < (pageIndex + 1) * 9)
				j2 += 3;
		focusIndex = j2;
	}

	public final void onPress(int x) {
		pressed = true;
		// pressed stays set even during an animation, so drags after the animation are still
		// accepted.
		if (animating)
			return;
		dragging = false;
		pressX = x;
		dragX = x;
		dragOffset = 0;
		separatorImage.getImage().getWidth();
		selectedCellImage.getImage().getWidth();
	}

	public final void onDrag(int x) {
		if (!pressed)
			return;
		if (animating)
			return;
		dragX = x;
		dragOffset = dragX - pressX;
		// On the first and last page, the drag stops at half a width because there is no neighbour
		// to reveal.
		if (dragOffset > 0 && pageIndex == 0 && Math.abs(dragOffset) > width >> 1)
			dragOffset = width >> 1;
		if (dragOffset < 0 && pageIndex >= pageCount && Math.abs(dragOffset) > width >> 1)
			dragOffset = -(width >> 1);
	}

	public final void onRelease(int x, int y) {
		if (!pressed)
			return;
		if (animating)
			return;
		// This starts the release animation in paint.
		dragging = true;
		pressX = 0;
		dragX = 0;
		int k2 = width - (pageCount * separatorImage.getImage().getWidth()
				+ pageCount * dotGap + selectedCellImage.getImage().getWidth()) >> 1;
		for (int l2 = 0; l2 <= pageCount; l2++)
			if (l2 == pageIndex) {
				if (Util.isInRect(k2, rowY, selectedCellImage.getImage().getWidth(),
						selectedCellImage.getImage().getHeight(), x, y))
					pageIndex = l2;
				k2 += selectedCellImage.getImage().getWidth() + dotGap;
			} else {
				// Every dot is hit-tested with the selected dot's size.
				if (Util.isInRect(k2, rowY, selectedCellImage.getImage().getWidth(),
						selectedCellImage.getImage().getHeight(), x, y)) {
					if (pageIndex < l2) {
						// Jumping to another page moves the focus by 9 per page and keeps it
						// within 0 and itemCount-1. For example, focus 4 becomes 22 when dot 2 is
						// tapped.
						if (focusIndex + 9 * (l2 - pageIndex) < itemCount)
							focusIndex += 9 * (l2 - pageIndex);
						else
							focusIndex = itemCount - 1;
					} else if (pageIndex > l2) {
						if (focusIndex - 9 * (pageIndex - l2) > 0)
							focusIndex -= 9 * (pageIndex - l2);
						else
							focusIndex = 0;
					}
					pageIndex = l2;
				}
				k2 += separatorImage.getImage().getWidth() + dotGap;
			}
		// a tap rather than a swipe selects the level under the pointer
		if (Math.abs(dragOffset) < 10) {
			int first = itemsPerPage * pageIndex;
			int end = itemsPerPage * pageIndex + itemsPerPage;
			for (int index = first; index < end && index < itemCount; index++) {
				int row = (index - first) / 3;
				int cellX = gridLeft + (index - first) % 3 * (cellImage.getImage().getWidth() + hGap);
				int cellY = gridTop + row * (cellImage.getImage().getHeight() + vGap);
				int cellWidth = cellImage.getImage().getWidth();
				int cellHeight = cellImage.getImage().getHeight();
				if (x >= cellX && x <= cellX + cellWidth && y >= cellY && y <= cellY + cellHeight) {
					focusIndex = index;
					GameScreenController.advanceStage(index);
					break;
				}
			}
		}
		// A snap needs both a drag past the threshold and a page that exists in the direction of
		// the drag. Otherwise the page slides back.
		if (Math.abs(dragOffset) > snapThreshold) {
			if (pageIndex > 0 && dragOffset > 0)
				snapPending = true;
			else if (pageIndex < pageCount && dragOffset < 0)
				snapPending = true;
			else
				snapPending = false;
		} else
			snapPending = false;
	}

}
