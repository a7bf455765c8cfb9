/*
 * Draws and animates a level backdrop: a sky image, a cloud that drifts right to left, three rows
 * of ground tiles, a band of background tree images that scroll sideways, and a flashing red
 * screen border. init must run first. It picks tile counts from the selected level, computes the
 * ground measures returned by the getters, and starts the cloud path. update moves the three tree
 * positions according to the scroll direction and steps the cloud. paint draws everything from
 * that state, starting with the sky. The flash counters are advanced inside paint, so the flash
 * rhythm follows the number of paint calls.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import game.GameConfig;

public final class GroundScroller {
	private int groundY;
	private int groundWidth;
	private int topHeight;
	private int rowWidth;
	private int grassCount;
	private int dirtCount;
	private int stoneCount;
	private int dirtWidth;
	private int scrollSpeed;
	/**
	 * treeX is the x position of the centre copy of the tree image. rightTreeX and leftTreeX are
	 * its neighbours, which init places one image width to either side.
	 */
	private int treeX;
	private int rightTreeX;
	private int leftTreeX;
	private int cloudSpeed;
	private int cloudX;
	private int cloudY;
	/**
	 * Moves the cloud along a path from one cloud width beyond the right edge to one cloud width
	 * beyond the left edge, at GameConfig.cloudY.
	 */
	private com.appon.util.LineWalker cloudMover;
	/**
	 * With flashMax 3, flashStep can take the values 0 through 3 while drawing, so one warning
	 * gives at most four flashes, each lasting a single paint.
	 */
	private int flashMax;
	private int flashStep;
	private int flashInterval;
	private int flashTimer;

	/**
	 * Tile counts depend on GameConfig.selectedLevel. For example, a tileWidth of 16 with 3, 3 and 2 tiles
	 * gives rowWidth (3+3+2)*16 = 128 and dirtWidth 48.
	 */
	public final void init(int tileWidth) {
		// the number of ground tiles grows with progress
		if (GameConfig.selectedLevel < 5) {
			grassCount = 3;
			dirtCount = 3;
			stoneCount = 2;
		} else if (GameConfig.selectedLevel < 35) {
			// Levels 5 to 34 take this branch. Level 35 and above get 5, 5 and 4 tiles.
			grassCount = 4;
			dirtCount = 4;
			stoneCount = 3;
		} else {
			grassCount = 5;
			dirtCount = 5;
			stoneCount = 4;
		}
		rowWidth = (grassCount + dirtCount + stoneCount) * tileWidth;
		dirtWidth = dirtCount * tileWidth;
		topHeight = GameConfig.topGroundTile1.getImage().getHeight();
		// getRowWidth returns groundWidth, which is always equal to rowWidth.
		groundWidth = rowWidth;
		// groundY is the top of the topmost tile row, found by stepping up from the screen bottom
		// through the bottom, middle and top tile heights. paint places its rows the same way.
		groundY = GameConfig.screenHeight
				- GameConfig.bottomGroundTile1.getImage().getHeight()
				- GameConfig.middleGroundTile1.getImage().getHeight()
				- GameConfig.topGroundTile1.getImage().getHeight();
		scrollSpeed = GameConfig.groundScrollSpeed;
		cloudSpeed = GameConfig.cloudSpeed;
		treeX = 0;
		rightTreeX = GameConfig.bgTreeSprite.getImage().getWidth();
		leftTreeX = -GameConfig.bgTreeSprite.getImage().getWidth();
		cloudMover = new com.appon.util.LineWalker();
		// Both the start and end points lie fully off screen, so the cloud enters and leaves the
		// screen whole.
		cloudMover.init(
				GameConfig.screenWidth + GameConfig.cloudSprite.getImage().getWidth(),
				GameConfig.cloudY,
				0 - GameConfig.cloudSprite.getImage().getWidth(),
				GameConfig.cloudY);
		cloudX = cloudMover.getX();
		cloudY = cloudMover.getY();
		// The flash counters start from zero so that the first warning runs the full sequence.
		flashMax = 3;
		flashInterval = 6;
		flashTimer = 0;
		flashStep = 0;
	}

	/**
	 * When scroll is false, or when direction is neither GameConfig.rightDirection nor 0, only the
	 * cloud moves.
	 */
	public final void update(boolean scroll, int direction) {
		if (scroll) {
			if (direction == GameConfig.rightDirection) {
				// Tree copies leap-frog. Once a copy is a full width off the left edge, it jumps
				// to one width past the other copy. For example, with a width of 100, treeX at
				// -100 becomes rightTreeX + 100.
				if (treeX <= -GameConfig.bgTreeSprite.getImage().getWidth()) {
					treeX = rightTreeX + GameConfig.bgTreeSprite.getImage().getWidth();
				}
				if (rightTreeX <= -GameConfig.bgTreeSprite.getImage().getWidth()) {
					rightTreeX = treeX + GameConfig.bgTreeSprite.getImage().getWidth();
				}
				treeX -= scrollSpeed;
				// The right copy moves only once the centre copy has passed this point, which
				// mirrors the test paint uses to draw it. For example, with a tree width of 100
				// and a screen width of 240, it moves only when treeX is -140 or less.
				if (treeX <= GameConfig.bgTreeSprite.getImage().getWidth()
						- GameConfig.screenWidth) {
					rightTreeX -= scrollSpeed;
				}
				// The left copy slides back toward x 0 only while it sits right of it.
				if (leftTreeX > 0) {
					leftTreeX -= scrollSpeed;
				}
			} else if (direction == 0) {
				// Mirrors the rightward case for direction 0. The trees move right, and a copy a
				// full width past x 0 jumps to one width beyond the other copy.
				if (treeX >= GameConfig.bgTreeSprite.getImage().getWidth()) {
					treeX = leftTreeX + GameConfig.bgTreeSprite.getImage().getWidth();
				}
				if (leftTreeX >= GameConfig.bgTreeSprite.getImage().getWidth()) {
					leftTreeX = treeX + GameConfig.bgTreeSprite.getImage().getWidth();
				}
				treeX += scrollSpeed;
				if (treeX >= 0) {
					leftTreeX += scrollSpeed;
				}
				if (rightTreeX < GameConfig.bgTreeSprite.getImage().getWidth()) {
					rightTreeX += scrollSpeed;
				}
			}
		}
		// The cloud steps on every update, whether or not the ground scrolls.
		cloudMover.step(cloudSpeed);
		cloudX = cloudMover.getX();
		cloudY = cloudMover.getY();
		// start the cloud again from the right once it has crossed the screen
		if (cloudMover.isFinished()) {
			// The path is restarted with the same end points that init uses.
			cloudMover.init(
					GameConfig.screenWidth + GameConfig.cloudSprite.getImage().getWidth(),
					GameConfig.cloudY,
					0 - GameConfig.cloudSprite.getImage().getWidth(),
					GameConfig.cloudY);
		}
	}

	public final void paint(Graphics graphics) {
		// The sky and the cloud are drawn before the ground, so the ground covers anything they
		// share.
		graphics.drawImage(GameConfig.bgUpSprite.getImage(), 0, 0, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawImage(GameConfig.cloudSprite.getImage(), cloudX, cloudY,
				Graphics.TOP | Graphics.LEFT);
		int x = 0;
		int rowY = GameConfig.screenHeight
				- GameConfig.bottomGroundTile1.getImage().getHeight();
		// The bottom row uses twice each tile count, shifting left by one, while the two rows
		// above use the counts once. The tiles run left to right from x 0 in the order grass,
		// stone, dirt.
		for (int i = 0; i < grassCount << 1; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.bottomGroundTile1.getImage(),
					x,
					rowY,
					GameConfig.bottomGroundTile1.getImage().getWidth(),
					GameConfig.bottomGroundTile1.getImage().getHeight());
			x += GameConfig.bottomGroundTile1.getImage().getWidth();
		}
		for (int i = 0; i < stoneCount << 1; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.bottomGroundTile2.getImage(),
					x,
					rowY,
					GameConfig.bottomGroundTile2.getImage().getWidth(),
					GameConfig.bottomGroundTile2.getImage().getHeight());
			x += GameConfig.bottomGroundTile2.getImage().getWidth();
		}
		for (int i = 0; i < dirtCount << 1; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.bottomGroundTile3.getImage(),
					x,
					rowY,
					GameConfig.bottomGroundTile3.getImage().getWidth(),
					GameConfig.bottomGroundTile3.getImage().getHeight());
			x += GameConfig.bottomGroundTile3.getImage().getWidth();
		}
		x = 0;
		// Each row sits directly above the previous one. After the top row is placed, rowY equals
		// groundY from init.
		rowY -= GameConfig.middleGroundTile1.getImage().getHeight();
		for (int i = 0; i < grassCount; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.middleGroundTile1.getImage(),
					x,
					rowY,
					GameConfig.middleGroundTile1.getImage().getWidth(),
					GameConfig.middleGroundTile1.getImage().getHeight());
			x += GameConfig.middleGroundTile1.getImage().getWidth();
		}
		for (int i = 0; i < stoneCount; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.middleGroundTile2.getImage(),
					x,
					rowY,
					GameConfig.middleGroundTile2.getImage().getWidth(),
					GameConfig.middleGroundTile2.getImage().getHeight());
			x += GameConfig.middleGroundTile2.getImage().getWidth();
		}
		for (int i = 0; i < dirtCount; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.middleGroundTile3.getImage(),
					x,
					rowY,
					GameConfig.middleGroundTile3.getImage().getWidth(),
					GameConfig.middleGroundTile3.getImage().getHeight());
			x += GameConfig.middleGroundTile3.getImage().getWidth();
		}
		x = 0;
		rowY -= GameConfig.topGroundTile1.getImage().getHeight();
		for (int i = 0; i < grassCount; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.topGroundTile1.getImage(),
					x,
					rowY,
					GameConfig.topGroundTile1.getImage().getWidth(),
					GameConfig.topGroundTile1.getImage().getHeight());
			x += GameConfig.topGroundTile1.getImage().getWidth();
		}
		for (int i = 0; i < stoneCount; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.topGroundTile2.getImage(),
					x,
					rowY,
					GameConfig.topGroundTile2.getImage().getWidth(),
					GameConfig.topGroundTile2.getImage().getHeight());
			x += GameConfig.topGroundTile2.getImage().getWidth();
		}
		for (int i = 0; i < dirtCount; i++) {
			DrawHelper.drawImageTopLeft(
					graphics,
					GameConfig.topGroundTile3.getImage(),
					x,
					rowY,
					GameConfig.topGroundTile3.getImage().getWidth(),
					GameConfig.topGroundTile3.getImage().getHeight());
			x += GameConfig.topGroundTile3.getImage().getWidth();
		}
		// The tree band sits on top of the top ground row.
		int bgTreeY = rowY - GameConfig.bgTreeSprite.getImage().getHeight();
		com.appon.util.Util.setClip(
				graphics,
				0,
				0,
				GameConfig.screenWidth,
				GameConfig.screenHeight);
		graphics.drawImage(GameConfig.bgTreeSprite.getImage(), treeX, bgTreeY,
				Graphics.TOP | Graphics.LEFT);
		// The right copy is drawn only while the centre copy has moved left past the screen-width
		// threshold. The left copy is drawn only while the centre copy is at x 0 or further right.
		if (treeX < GameConfig.bgTreeSprite.getImage().getWidth()
				- GameConfig.screenWidth
				&& treeX < 0) {
			graphics.drawImage(GameConfig.bgTreeSprite.getImage(), rightTreeX, bgTreeY,
					Graphics.TOP | Graphics.LEFT);
		}
		if (treeX >= 0) {
			graphics.drawImage(GameConfig.bgTreeSprite.getImage(), leftTreeX, bgTreeY,
					Graphics.TOP | Graphics.LEFT);
		}
		com.appon.util.Util.resetClip(graphics);
		// a red frame around the screen flashes a few times while the flag is set
		if (GameConfig.warningActive) {
			// With flashInterval 6, and counters that start at zero, the border first appears on
			// the seventh paint after the flag is set and then on every sixth paint after that,
			// four times in all.
			if (flashTimer >= flashInterval && flashStep <= flashMax) {
				graphics.setColor(0x00FF0000);
				// Four nested one-pixel rectangles, each inset one pixel further, make a border
				// four pixels thick.
				for (int i = 0; i < 4; i++) {
					graphics.drawRect(i, i, GameConfig.screenWidth - (i << 1),
							GameConfig.screenHeight - (i << 1));
				}
				flashStep++;
				flashTimer = 0;
			}
			flashTimer++;
		} else {
			// Clearing the warning flag resets the counters, so the next warning replays the full
			// sequence.
			flashStep = 0;
			flashTimer = 0;
		}
	}

	public final int getGroundY() {
		return groundY;
	}

	/**
	 * The bottom edge of the top ground row, which is groundY plus one top tile height.
	 */
	public final int getBottomEdge() {
		return groundY + GameConfig.topGroundTile1.getImage().getHeight();
	}

	public final int getRowWidth() {
		return groundWidth;
	}

	public final int getTopHeight() {
		return topHeight;
	}

	public final int getDirtWidth() {
		return dirtWidth;
	}
}
