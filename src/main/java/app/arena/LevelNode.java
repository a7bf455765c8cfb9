/*
 * One node of a level-select grid. initLevel places the node and sizes it from the lock icon plus
 * one line of text. paint draws the level icon when the level is reached, or else the lock with a
 * "Lvl n" caption under it, then overlays the selection box and the finish tick. Reached and
 * current both come from the static LevelData.unlockedLevel, so every node changes state when that
 * value changes.
 */
package app.arena;

import com.appon.util.ImageResource;

import game.GameConfig;
import game.LevelData;

import javax.microedition.lcdui.Graphics;

public final class LevelNode {
	private int id;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean highlighted;
	private boolean finished;
	private int level;
	private ImageResource icon;
	private ImageResource lockImage;
	private String label;

	/**
	 * id stays -1 until initLevel runs.
	 */
	public LevelNode() {
		this.id = -1;
	}

	public final void initLevel(int xPos, int yPos, int levelNumber, int spriteId, ImageResource icon, int id, String label) {
		lockImage = GameConfig.lockIconSprite;
		x = xPos;
		y = yPos;
		width = lockImage.getImage().getWidth();
		// The added font height leaves room for the caption painted under the lock.
		height = lockImage.getImage().getHeight() + GameConfig.font.getStringHeight("Lev");
		level = levelNumber;
		this.icon = icon;
		this.id = id;
		this.label = label;
	}

	public final void paint(Graphics graphics) {
		if (this.isReached()) {
			graphics.drawImage(icon.getImage(), x, y, 0);
		}
		else {
			graphics.drawImage(lockImage.getImage(), x, y, 0);
			GameConfig.font.setPalette(0);
            GameConfig.font.drawString(graphics, "Lvl " + level, x, y + lockImage.getImage().getHeight(),
                    0);

		}
		if (highlighted) {
			graphics.drawImage(GameConfig.selectBoxSprite.getImage(), x, y, 0);
		}
		if (finished) {
			graphics.drawImage(GameConfig.unitIconTickSprite.getImage(), x, y, 0);
		}
	}

	public final void markFinished() {
		// A locked node is never marked finished here, whereas setFinished skips that check.
		if (this.isReached()) {
			finished = true;
		}
	}

	/**
	 * With unlockedLevel 2, levels 1 to 3 are reached, and level 3 is current until it is
	 * finished.
	 */
	public final boolean isReached() {
		return LevelData.unlockedLevel + 1 >= level;
	}

	public final boolean isCurrent() {
		return !finished && LevelData.unlockedLevel + 1 == level;
	}

	public final void checkFinished() {
		if (this.isReached()) {
			finished = true;
		}
	}

	public final int getId() {
		return id;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final ImageResource getIcon() {
		return icon;
	}

	public final String getLabel() {
		return this.isReached() ? label : null;
	}
}
