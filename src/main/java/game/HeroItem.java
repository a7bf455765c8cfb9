package game;

import arena.ProgressSprite;

import com.appon.util.ImageResource;

import app.ui.DrawHelper;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A unit building placed in an ally slot. It shows the unit's icon and sends out one unit of its
 * kind, from its own place, every spawnInterval calls of setTargets.
 */
public final class HeroItem extends GameItem {
    private ImageResource icon;
    private boolean destroyed;

    public HeroItem(ImageResource icon, int kind) {
        this.icon = icon;
        this.kind = kind;
        this.width = icon.getImage().getWidth();
        this.height = icon.getImage().getHeight();
    }

    public final void setTargets(Vector units) {
        if (shouldSpawn()) {
            ProgressSprite m = new ProgressSprite(this.kind);
            m.init(this.sheet, this.effects, this.x, this.y, LevelData.allySpeed[this.kind]);
            m.setLayer(0x00FF00);
            units.addElement(m);
            this.spawnCounter = 0;
        }
        this.spawnCounter++;
    }

    /**
     * Keeps the spawn clock running while the placement screen holds the field still.
     */
    public final void advance() {
        this.spawnCounter++;
    }

    public final void update(boolean busy, Vector behaviors, Vector opponents) {
        updateState();
    }

    public final void draw(Graphics g) {
        DrawHelper.drawImageClipped(g, this.icon.getImage(), this.x, this.y, this.width, this.height);
    }

    public final boolean isRemovable() {
        return this.destroyed;
    }

    public final boolean isDestroying() {
        return this.destroyed;
    }

    public final void destroy(boolean selected) {
        this.destroyed = true;
    }
}
