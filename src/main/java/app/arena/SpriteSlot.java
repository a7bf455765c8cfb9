/*
 * Holds one slot image at a fixed position. It is drawn as a lock icon while its level is out of
 * reach, otherwise as the default or alternate image, with an optional yellow overlay on top.
 * configure must run before paint or the size getters, because it sets the image and size from the
 * lock box sprite; the defaultSprite argument is not read. showAlternate switches both paint and
 * getImage to the given image and records an index.
 */
package app.arena;

import game.GameConfig;
import game.LevelData;

import javax.microedition.lcdui.Graphics;

public final class SpriteSlot {

    private com.appon.util.ImageResource alternateImage;
    private boolean alternate;
    private int posX;
    private int posY;
    private int width;
    private int height;
    /**
     * Stays -1 until showAlternate stores an index.
     */
    private int index = -1;
    private boolean overlay;
    private com.appon.util.ImageResource image;

    private int level;

    /**
     * Width and height are measured from the image set here, so the slot's bounds match the lock
     * box sprite.
     */
    public final void configure(int posX, int posY, com.appon.util.ImageResource defaultSprite, int level) {
        image = GameConfig.bottomLockBoxSprite;
        alternateImage = null;
        this.posX = posX;
        this.posY = posY;
        width = image.getImage().getWidth();
        height = image.getImage().getHeight();
        this.level = level;
    }

    public final void paint(Graphics graphics) {
        if (isActive()) {
            if (alternate) {
                graphics.drawImage(alternateImage.getImage(), posX, posY, 0);
            } else {
                graphics.drawImage(image.getImage(), posX, posY, 0);
            }
        } else {
            graphics.drawImage(GameConfig.lockIconSprite.getImage(), posX, posY, 0); // lock
        }

        if (overlay) {
            graphics.drawImage(GameConfig.unitIconYellowSprite.getImage(), posX, posY, 0);
        }
    }

    public final void showAlternate(com.appon.util.ImageResource altImage, int i) {
        alternate = true;
        alternateImage = altImage;
        index = i;
    }

    // A slot is usable up to one level past the highest reached level
    public final boolean isActive() {
        // Example: with unlockedLevel 2, slots of level 3 or lower are active and a level 4 slot
        // shows the lock.
        return !(level > LevelData.unlockedLevel + 1);
    }

    public final boolean isAlternate() {
        return alternate;
    }

    public final void setOverlay(boolean b) {
        overlay = b;
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Makes the same choice of image as paint, but leaves out the overlay.
     */
    public final com.appon.util.ImageResource getImage() {
        if (isActive()) {
            if (alternate) {
                return alternateImage;
            } else {
                return image;
            }
        }
        return GameConfig.lockIconSprite;
    }

    public final boolean isPrimaryActive() {
        return isActive() && !alternate;
    }
}
