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
	private static ImageResource selectedDotImage;
	private static ImageResource dotImage;
	private int width;
	private int height;
	private int dotRowY;
	private int pageIndex = 0;

	/** Drag distance beyond which a release snaps to the neighbouring page. */
	private static int snapThreshold;

	// --- Gesture state ---

	private int pressX;
	private int dragX;
	private int dragOffset;
	private boolean released = false;
	private boolean snapPending = false;
	private int lastPage;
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
		dotImage = GameConfig.unselectedDotSprite;
		selectedDotImage = GameConfig.selectedDotSprite;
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
		// lastPage. For example, 20 levels give 2, which means pages 0 to 2.
		lastPage = (itemCount - 1) / itemsPerPage;
		// The dot row sits halfway between the bottom of the grid and the button area, less the
		// dot height.
		dotRowY = gridTop + (cellImage.getImage().getHeight() * 3 + (vGap << 1))
				+ (GameConfig.screenHeight - GameConfig.button1Sprite.getImage().getHeight()
				- GameConfig.buttonMargin - (gridTop + (cellImage.getImage().getHeight() * 3 + (vGap << 1)))
				- selectedDotImage.getImage().getHeight() >> 1);
		reset();
	}

	public static void initMetrics(int widthPercent, int heightPercent) {
		// Each paint during the release animation moves the page by a quarter of the screen width.
		dragStep = GameConfig.screenWidth / 4;
		// A release counts as a swipe beyond 15% of the screen width, which is 54 px on a 360 px
		// screen.
		snapThreshold = GameConfig.screenWidth * 15 / 100;
		// Every call scales the value it already holds, so calling this again scales the gaps
		// again.
		vGap = ScaleUtil.scale(vGap, heightPercent);
		hGap = ScaleUtil.scale(hGap, widthPercent);
		dotGap = ScaleUtil.scale(dotGap, widthPercent);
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
		g.setColor(0);
		int stripeEnd = Math.max(GameConfig.screenWidth, GameConfig.screenHeight) << 1;
		g.setColor(7541004);
		for (int stripe = 0; stripe < stripeEnd; stripe += 6)
			g.drawLine(0, stripe, stripe, 0);
		GameConfig.font.setPalette(0);
		GameConfig.font.drawString(g, StageState.getText(2),
				GameConfig.screenWidth
						- GameConfig.font.getStringWidth(StageState.getText(2))
						>> 1,
				gridTop
						- GameConfig.font.getStringHeight(StageState.getText(2))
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
				if (pageIndex < lastPage)
					paintPage(g, dragOffset + width, 0, pageIndex + 1);
			}
			// This is set by onRelease, and from then on every paint steps the offset.
			if (released) {
				animating = true;
				if (!snapPending) {
					// slide back towards the current page
					int sign = dragOffset / Math.abs(dragOffset);
					if (dragOffset > 0)
						dragOffset -= dragStep;
					else if (dragOffset < 0)
						dragOffset += dragStep;
					// The sign check stops the slide back at zero, so a step larger than the
					// remaining offset cannot overshoot to the other side.
					if (dragOffset == 0 || sign != dragOffset / Math.abs(dragOffset)) {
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
		// There are lastPage+1 dots with lastPage gaps between them, and one of those dots is
		// the selected one. This is the width of the row, which is then centred.
		int dotRowWidth = lastPage * dotImage.getImage().getWidth()
				+ lastPage * dotGap + selectedDotImage.getImage().getWidth();
		int dotX = width - dotRowWidth >> 1;
		for (int page = 0; page <= lastPage; page++)
			if (page == pageIndex) {
				g.drawImage(selectedDotImage.getImage(), dotX, dotRowY, 0);
				dotX += selectedDotImage.getImage().getWidth() + dotGap;
			} else {
				g.drawImage(dotImage.getImage(), dotX, dotRowY, 0);
				dotX += dotImage.getImage().getWidth() + dotGap;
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
				// Levels up to unlockedLevel inclusive are drawn as unlocked.
				if (index <= LevelData.unlockedLevel)
					g.drawImage(GameConfig.challengesBoxSprite.getImage(), x, y, 0);
				else
					g.drawImage(GameConfig.challengesBoxLockSprite.getImage(), x, y, 0);
				GameConfig.font.setPalette(0);
				GameConfig.font.drawString(g, "" + (index + 1),
						x + (GameConfig.challengesBoxSprite.getImage().getWidth()
								- GameConfig.font.getStringWidth("" + (index + 1)) >> 1),
						y + (GameConfig.challengesBoxSprite.getImage().getHeight()
								- GameConfig.font.getStringHeight("" + (index + 1)) >> 1)
								- GameConfig.levelNumberLift, 0);
				if (index == focusIndex)
					g.drawImage(GameConfig.boxSelectionSprite.getImage(),
							x - (GameConfig.boxSelectionSprite.getImage().getWidth()
									- GameConfig.challengesBoxSprite.getImage().getWidth() >> 1),
							y - (GameConfig.boxSelectionSprite.getImage().getHeight()
									- GameConfig.challengesBoxSprite.getImage().getHeight() >> 1), 0);
				// levelRecords needs one IntegerRecord per level, and each record holds that
				// level's star count.
				IntegerRecord record = (IntegerRecord) GameConfig.levelRecords.elementAt(index);
				paintStars(g, x + GameConfig.starsOffsetX, y, record.getValue());
			}
		}
	}

	private static void paintStars(Graphics g, int x, int y, int count) {
		int starX = x;
		// count must not exceed the length of starOffsetsY, which gives the vertical offset of
		// each star.
		for (int star = 0; star < count; star++) {
			g.drawImage(GameConfig.starSprite.getImage(), starX, y
					+ GameConfig.starOffsetsY[star], 0);
			starX += GameConfig.starSprite.getImage().getWidth() + 1;
		}
	}

	// --- Input ---

	public final void moveFocus(int gameAction) {
		int pageEnd = itemsPerPage * pageIndex + itemsPerPage;
		int newFocus;
		// Keys are handled only while the focus lies on or before the current page and inside the
		// level range.
		if ((newFocus = focusIndex) < pageEnd && newFocus < itemCount)
			if (Util.isRightKey(gameAction)) {
				if (newFocus < itemCount - 1)
					newFocus++;
				// Stepping past the right column moves to the same row on the next page. For
				// example, 5 becomes 6, which becomes 12.
				if (newFocus % 3 == 0 && pageIndex < lastPage) {
					pageIndex++;
					if (itemCount > newFocus + 6)
						newFocus += 6;
					else
						newFocus = pageIndex * 9;
				}
			} else if (Util.isLeftKey(gameAction)) {
				if (newFocus > 0) {
					// From the left column, the focus moves to the right column of the same row on
					// the previous page. For example, 9 goes to 3 and then 2.
					if (newFocus % 3 == 0 && pageIndex > 0) {
						pageIndex--;
						newFocus -= 6;
					}
					newFocus--;
				}
			} else if (Util.isUpKey(gameAction)) {
				// Up and down keep the focus inside the current page.
				if (newFocus - 3 >= 0 && newFocus - 3 <= (pageIndex + 1) * 9
						&& newFocus - 3 >= pageIndex * 9)
					newFocus -= 3;
			} else if (Util.isDownKey(gameAction) && newFocus + 3 < itemCount
					&& newFocus + 3 < (pageIndex + 1) * 9)
				newFocus += 3;
		focusIndex = newFocus;
	}

	public final void onPress(int x) {
		pressed = true;
		// pressed stays set even during an animation, so drags after the animation are still
		// accepted.
		if (animating)
			return;
		released = false;
		pressX = x;
		dragX = x;
		dragOffset = 0;
		dotImage.getImage().getWidth();
		selectedDotImage.getImage().getWidth();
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
		if (dragOffset < 0 && pageIndex >= lastPage && Math.abs(dragOffset) > width >> 1)
			dragOffset = -(width >> 1);
	}

	public final void onRelease(int x, int y) {
		if (!pressed)
			return;
		if (animating)
			return;
		// This starts the release animation in paint.
		released = true;
		pressX = 0;
		dragX = 0;
		int dotX = width - (lastPage * dotImage.getImage().getWidth()
				+ lastPage * dotGap + selectedDotImage.getImage().getWidth()) >> 1;
		for (int page = 0; page <= lastPage; page++)
			if (page == pageIndex) {
				if (Util.isInRect(dotX, dotRowY, selectedDotImage.getImage().getWidth(),
						selectedDotImage.getImage().getHeight(), x, y))
					pageIndex = page;
				dotX += selectedDotImage.getImage().getWidth() + dotGap;
			} else {
				// Every dot is hit-tested with the selected dot's size.
				if (Util.isInRect(dotX, dotRowY, selectedDotImage.getImage().getWidth(),
						selectedDotImage.getImage().getHeight(), x, y)) {
					if (pageIndex < page) {
						// Jumping to another page moves the focus by 9 per page and keeps it
						// within 0 and itemCount-1. For example, focus 4 becomes 22 when dot 2 is
						// tapped.
						if (focusIndex + 9 * (page - pageIndex) < itemCount)
							focusIndex += 9 * (page - pageIndex);
						else
							focusIndex = itemCount - 1;
					} else if (pageIndex > page) {
						if (focusIndex - 9 * (pageIndex - page) > 0)
							focusIndex -= 9 * (pageIndex - page);
						else
							focusIndex = 0;
					}
					pageIndex = page;
				}
				dotX += dotImage.getImage().getWidth() + dotGap;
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
			else if (pageIndex < lastPage && dragOffset < 0)
				snapPending = true;
			else
				snapPending = false;
		} else
			snapPending = false;
	}

}
