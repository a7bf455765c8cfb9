/*
 * Lays out and drives a horizontal row of slot items inside a rounded box. setup computes the box
 * geometry from the lock-box sprite and the config spacing, creates one SpriteSlot per column from
 * LevelData, and selects the first slot. Key and pointer input moves the selection between active
 * slots and toggles the panel's active flag, while paint draws the box, a blinking or steady
 * border and the slots. The attached CardGridPanel receives the chosen slot, and a blink reset
 * when the panel is deactivated, so setListener must be called before setup.
 */
package app.ui;

import app.arena.SpriteSlot;
import com.appon.util.Util;
import com.appon.util.ImageResource;
import game.GameConfig;
import game.LevelData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class OptionPanel {
    private Vector items;
    private int selectedIndex;
    private int columns;
    private int x;
    private int y;
    private int width;
    private int height;
    private int rowHeight;
    private int startX;
    private int totalWidth;
    private int padding;
    private int gap;
    private int extraGap;
    private int imageX;
    private int imageY;
    private ImageResource background;
    private boolean active;
    // 1: hero image at the left of the items, 2: items centred
    private int layoutMode;

    /**
     * Blink timing counted in paint frames: one skipped frame every 6 frames, for 18 frames in
     * all.
     */
    private int blinkPeriod = 6;
    private int blinkLimit = blinkPeriod * 3;
    private int blinkCounter;
    private CardGridPanel listener;

    /**
     * Example with columns 3, a 40 by 30 lock-box image, slotWidth 4, slotGap 5, shieldStep 10, a
     * 50-wide hero image and a 240-wide screen: rowHeight = 30 + 8 = 38, height = 76 + extra,
     * width = 120 + 10 + 50 + 20 = 200, x = (240 - 200) >> 1 = 20. Mode 1 starts the slots at 20 +
     * 5 + 50 + 10 = 85, and mode 2 at 20 + ((200 - 130) >> 1) = 55.
     */
    public final void setup(int columns, int extra, int bottomMargin, int topMargin,
            int layoutMode) {
        this.layoutMode = layoutMode;
        this.background = GameConfig.bottomLockBoxSprite;
        items = new Vector();
        this.columns = columns;
        this.padding = GameConfig.slotWidth;
        this.gap = GameConfig.slotGap;
        this.extraGap = GameConfig.shieldStep;
        this.rowHeight = background.getImage().getHeight() + padding * 2;
        this.height = (background.getImage().getHeight() + padding * 2) * 2 + extra;
        this.totalWidth = width = background.getImage().getWidth() * columns + extraGap
                + GameConfig.heroSprite.getImage().getWidth() + gap * (columns + 1);
        this.startX = x = (GameConfig.screenWidth - width) >> 1;
        // Centres the box vertically in the space left between topMargin and bottomMargin.
        this.y = topMargin + ((GameConfig.screenHeight - bottomMargin - topMargin - height) >> 1);
        // Puts the bottom of the hero image 2 pixels above the bottom of the first row.
        imageY = y + (background.getImage().getHeight() + padding * 2)
                - GameConfig.heroSprite.getImage().getHeight() - 2;
        imageX = x + gap;
        // Any layoutMode other than 1 or 2 keeps -1 here and leaves the slots unconfigured.
        int firstX = -1;
        if (this.layoutMode == 1) {
            firstX = x + gap + GameConfig.heroSprite.getImage().getWidth() + extraGap;
        } else if (this.layoutMode == 2) {
            firstX = x + ((width
                    - (background.getImage().getWidth() * columns + gap * (columns - 1))) >> 1);
        }
        addItems(firstX, y + padding, gap);
        updateSelection();
        activateItem();
    }

    /**
     * Creates one slot per column from left to right, each placed gap plus the previous slot's
     * width further on. levelSlots or upgradeSlots must have at least columns entries.
     */
    private void addItems(int nextX, int slotY, int gap) {
        for (int t = 0; t < columns; t++) {
            SpriteSlot slot = new SpriteSlot();
            if (layoutMode == 1) {
                slot.configure(nextX, slotY, null, LevelData.levelSlots[t]);
            } else if (layoutMode == 2) {
                slot.configure(nextX, slotY, null, LevelData.upgradeSlots[t]);
            }
            items.addElement(slot);
            nextX += gap + slot.getWidth();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(74548);
        g.fillRoundRect(x, y, width, height, GameConfig.boxCornerRadius << 1, GameConfig.boxCornerRadius << 1);

        // Selection border: blinks green after activation, then stays green; white while inactive
        if (blinkCounter >= blinkLimit || !active) {
            if (active) {
                g.setColor(0x00FF00); // green
                drawBorder(g);
            } else {
                g.setColor(0xFFFFFF); // white
                drawBorder(g);
            }
        } else if (active) {
            blinkCounter++;
            if (blinkCounter % blinkPeriod != 0) {
                g.setColor(0x00FF00);
                drawBorder(g);
            }
        }

        if (layoutMode == 1) {
            g.drawImage(GameConfig.heroSprite.getImage(), imageX, imageY, 0);
        }
        for (int t = 0; t < items.size(); t++) {
            SpriteSlot slot = (SpriteSlot) items.elementAt(t);
            slot.paint(g);
        }

    }

    /**
     * Three rounded rectangles, each one pixel further out, form a 3-pixel border around the box.
     */
    private void drawBorder(Graphics g) {
        for (int t = 0; t < 3; t++) {
            int r = GameConfig.boxCornerRadius << 1;
            g.drawRoundRect(x - t, y - t, width + (t << 1), height + (t << 1), r, r);
        }
    }

    /**
     * Selects the first slot that is active and not alternate. If no slot qualifies, the selection
     * stays as it was.
     */
    public final void refresh() {
        for (int i = 0; i < items.size(); i++) {
            SpriteSlot slot = (SpriteSlot) items.elementAt(i);
            if (!slot.isAlternate() && slot.isActive()) {
                selectedIndex = i;
                updateSelection();
                break;
            }
        }
    }

    /**
     * Fire on an active slot, while the listener still reports cells to fill, deactivates this
     * panel and hands the slot to the listener. Left and right move only onto an adjacent active
     * slot, so an inactive neighbour blocks movement.
     */
    public final void handleInput(int keyCode, int gameAction) {
        if (!active) {
            return;
        }
        SpriteSlot slot = (SpriteSlot) items.elementAt(selectedIndex);
        if (slot.isActive() && Util.isFireKey(gameAction)
                && !listener.allCellsDone()) {
            active = false;
            onActiveChanged(active);
            activateItem();

        } else if (Util.isLeftKey(gameAction) && selectedIndex > 0) {
            if (((SpriteSlot) items.elementAt(selectedIndex - 1)).isActive()) {
                selectedIndex--;
            }
        } else if (Util.isRightKey(gameAction) && selectedIndex < columns - 1
                && ((SpriteSlot) items.elementAt(selectedIndex + 1)).isActive()) {
            selectedIndex++;
        }
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < items.size(); i++) {
            SpriteSlot slot = (SpriteSlot) items.elementAt(i);
            if (i == selectedIndex) {
                slot.setOverlay(true);
            } else {
                slot.setOverlay(false);
            }
        }
    }

    /**
     * True only when slot 0 is active and not alternate; the other slots are not checked.
     */
    public final boolean canStart() {
        SpriteSlot slot = (SpriteSlot) items.elementAt(0);
        if (slot.isActive() && !slot.isAlternate()) {
            return true;
        }
        return false;
    }

    /**
     * Each active slot under the point becomes selected and activates the panel, which restarts
     * the blink. If slots overlap, the last one wins. Unlike fire, a tap does not call
     * activateItem.
     */
    public final void handlePointer(int x, int y) {

        for (int t = 0; t < items.size(); t++) {
            SpriteSlot slot = (SpriteSlot) items.elementAt(t);
            if (slot.isActive() && Util.isInRect(slot.getX(), slot.getY(), slot.getWidth(),
                    slot.getHeight(), x, y)) {
                selectedIndex = t;
                active = true;
                onActiveChanged(active);
            }
        }
        updateSelection();

    }

    public final void activateItem() {
        SpriteSlot slot = (SpriteSlot) items.elementAt(selectedIndex);

        listener.setSelectedSlot(slot);

    }

    public final boolean isActive() {
        return active;
    }

    public final void onActiveChanged(boolean activeState) {

        if (activeState) {
            blinkCounter = 0;
        } else {
            listener.resetBlink();
        }
    }

    /**
     * onActiveChanged(false) calls listener.resetBlink, so a listener is needed even to unfocus
     * the panel.
     */
    public final void setFocused(boolean value) {
        onActiveChanged(value);
        this.active = value;
    }

    public final void setListener(CardGridPanel listener) {
        this.listener = listener;
    }

    public final Vector getItems() {
        return items;
    }

    public final int getRowHeight() {
        return rowHeight;
    }

    /**
     * Same as the left edge of the box computed in setup.
     */
    public final int getX() {
        return startX;
    }

    public final int getTotalWidth() {
        return totalWidth;
    }
}
