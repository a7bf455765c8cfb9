package game;

import app.ui.DrawHelper;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The enemy base at the right edge of the field. It is in no list, so nothing targets it; it
 * spawns nothing and is only drawn.
 */
public final class TowerItem extends GameItem {

    public TowerItem() {
        this.width = GameConfig.rightBaseImage.getImage().getWidth();
        this.height = GameConfig.rightBaseImage.getImage().getHeight();
    }

    public final void setTargets(Vector units) {
    }

    public final void update(boolean busy, Vector behaviors, Vector opponents) {
        updateState();
    }

    public final void draw(Graphics g) {
        DrawHelper.drawImageClipped(g, GameConfig.rightBaseImage.getImage(), this.x, this.y, this.width, this.height);
    }

    public final boolean isRemovable() {
        return false;
    }

    public final boolean isDestroying() {
        return false;
    }

    public final void destroy(boolean selected) {
    }
}
