/*
 * Draws a base image that can spawn allied units and plays a limited gate animation once shown.
 * Before show is called the image draws every frame; afterwards the image and animation draw for
 * 16 frames, then nothing is drawn, at which point isAnimationDone reports true.
 */
package game;

import arena.ProgressSprite;

import com.appon.util.Util;

import app.element.Animation;

import app.ui.DrawHelper;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class StaticItem extends GameItem {
    private boolean visible;
    private int frameCounter;
    private int barWidth;
    private Animation anim;
    private int maxFrames;

    public StaticItem() {
        this.width = GameConfig.leftBaseImage.getImage().getWidth();
        this.height = GameConfig.leftBaseImage.getImage().getHeight();
        this.visible = false;
        // If copying the animation throws, anim stays null, and drawing after show would fail.
        this.maxFrames = 16; try {
            this.anim = GameConfig.winEffects.copyAnimation(GameConfig.gateAnimationId);

            this.anim.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar is one and a half times the normal health bar, e.g. a healthBarWidth of 40 gives
        // 60.
        this.barWidth = GameConfig.healthBarWidth + (GameConfig.healthBarWidth >> 1);
    }

    /**
     * The counter is reset to 0 on a spawn and then incremented, so it reads 1 on the next call.
     */
    public final void setTargets(Vector units) {

        if (shouldSpawn()) {

            ProgressSprite m = new ProgressSprite(this.kind);
            switch (this.kind) {
                case 0:
                    // The lane is limited to the upper three quarters of the lane depth below
                    // laneStart.
                    m.init(this.sheet,   this.effects,   0,   (Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth * 3 / 4)),   LevelData.allySpeed[this.kind]);

                break;
            }
            m.setLayer(0x00FF00);

            units.addElement(m);
            this.spawnCounter = 0;
        }
        this.spawnCounter++;
    }

    public final void update(boolean busy, Vector behaviors, Vector opponents) {
        updateState();
    }

    public final void draw(Graphics g) {

        if (!this.visible) {

            DrawHelper.drawImageClipped(g, GameConfig.leftBaseImage.getImage(), this.x, this.y, this.width, this.height);

        } else if (this.visible && this.frameCounter < this.maxFrames) {

            DrawHelper.drawImageClipped(g, GameConfig.leftBaseImage.getImage(), this.x, this.y, this.width, this.height);
            this.frameCounter++;
            // The animation loops by resetting once it reaches its frame count, for as long as the
            // 16-frame window lasts.
            if (this.anim.getFrame() < this.anim.getFrameCount())

                this.anim.paint(g, (this.x) - GameConfig.camera.getX(), this.y, false);
             else {

                this.anim.reset();
            }
        }
    }

    public final void paintHealthBar(Graphics g) {
        // A rate of 30 percent or less is red.
        int rate = (int) (this.health * 100 / this.maxHealth);
        if (rate > 30) {

            // The bar is 2.5 times the normal height, e.g. 4 becomes 10, and the filled part is
            // barWidth scaled by health, e.g. 60 at half health fills 30.
            DrawHelper.drawBarCentered(g, this.x, this.y - this.height - GameConfig.healthBarOffset, this.barWidth, (int) (this.barWidth * this.health / this.maxHealth), GameConfig.healthBarHeight * 5 / 2, 0x00FF00,   this.barWidth >> 1);

        } else {
            DrawHelper.drawBarCentered(g,   this.x,   this.y - this.height - GameConfig.healthBarOffset, this.barWidth,   (int) (this.barWidth * this.health / this.maxHealth),   GameConfig.healthBarHeight * 5 / 2,   0xFF0000,   this.barWidth >> 1);

        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void show(boolean hit) {
        this.visible = true;
    }

    public final boolean isAnimationDone() {

        if (this.visible && this.frameCounter >= this.maxFrames)
        return true;
        return false;
    }

    public final boolean isRemovable() {

        return true;
    }

    public final boolean isDestroying() {
        return true;
    }

    /**
     * Destruction needs no state, since the item already reports itself as removable and
     * destroying.
     */
    public final void destroy(boolean selected) {}
}
