package game;

import app.arena.BaseBehavior;
import app.arena.BaseSprite;
import app.arena.BulletSpawner;
import actors.PlayerUnit;

import com.appon.util.ImageResource;
import com.appon.util.Util;

import app.element.Animation;
import app.element.ElementGroup;

import app.entity.Target;

import app.ui.DrawHelper;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A placed item that targets the first monster in horizontal range and fires at it on a fixed
 * interval. Once destroyed, it sinks until it is removable.
 */
public final class MovingItem extends GameItem {
    private Target target;
    private int sunkDepth, range, shooterType;
    private ImageResource sprite;
    private Animation anim, barAnim;
    private boolean sinking;
    private ElementGroup group;
    private int type;
    private int frameCount = 0;
    // 1 = idle, 2 = tracking a target
    private int state;
    private int fireInterval;
    private int fireCounter;
    private int groupIndex;
    private int drawY;

    /**
     * Width and height come from the sprite image, so sprite must have an image. If an animation
     * lookup throws, the exception is dropped and anim, group or barAnim stay null.
     */
    public MovingItem(int range, int shooterType, int groupIndex, ImageResource sprite, int type) {
        this.sprite = sprite;
        this.type = type;
        this.width = this.sprite.getImage().getWidth();
        this.height = this.sprite.getImage().getHeight();
        this.range = range;
        this.shooterType = shooterType;
        this.state = 1;
        try {
            this.anim = GameConfig.winEffects.copyAnimation(GameConfig.towerAnimationId);
            this.groupIndex = groupIndex;
            this.group = (ElementGroup) this.anim.getGroups().elementAt(this.groupIndex);

            this.barAnim = GameConfig.winEffects.copyAnimation(GameConfig.barAnimationId);

            this.barAnim.reset();

            this.barAnim.setTint(0xF9F9F4);

        } catch (Exception e) {
        }
        this.sinking = false;
        this.sunkDepth = 0;
        this.fireInterval = GameConfig.towerFireInterval;
        this.fireCounter = 0;
    }

    public final void setTargets(Vector units) {}

    /**
     * Targeting and firing happen only while the item is not sinking. A sinking item only sinks, by
     * sinkSpeed per update.
     */
    public final void update(boolean busy, Vector bullets, Vector monsters) {

        if (!this.sinking) {
            // Picks the first monster in list order that is targetable, alive and in range. A held
            // target is kept without rescanning.
            if (this.target == null && !monsters.isEmpty()) {
                int i = 0;
                while (i < monsters.size()) {
                    BaseSprite m = (BaseSprite) monsters.elementAt(i);

                    if (isTargetable(busy, m) && !m.isDead() && this.isInRange(m.getPosX())) {
                        this.target = m;
                        this.state = 2;
                        break;
                    }
                    i = i + 1;
                }
            }

            switch (this.state) {

                case 2:
                    if (this.target != null) {
                        if (isTargetable(busy, this.target)) {
                            // A target whose health has run out is dropped, and the item returns to
                            // idle.
                            if (this.target.getHealth() <= 0) {
                                this.target = null;
                                this.state = 1;
                                break;
                            }
                            // fireCounter starts at 0 and is reset to 0 before the increment
                            // below. With fireInterval 30, the first shot comes on the 31st
                            // tracking update and later shots every 30 updates.
                            if (this.fireCounter >= this.fireInterval) {
                                this.fireCounter = 0;
                                BaseBehavior bullet = null;
                                // shooterType must be 1, because no other value creates a bullet
                                // before bullet.init is called.
                                switch (this.shooterType) {
                                    case 1:
                                        bullet = new BulletSpawner(this.x,   this.y - this.height,   (this.target.getX()),   (this.target.getY()) - (this.target.getHeight() >> 1), GameConfig.bulletSpeed,   this.anim,   this.group,   GameConfig.bulletDamage);
                                        break;
                                }
                                bullet.init(this.getPower(), this.target, null, this);

                                bullets.addElement(bullet);
                            }
                            this.fireCounter++;
                            // The range check uses the target's x.
                            if (this.isInRange(this.target.getX())) {
                                break;
                            }
                        }
                        // Reached when the target is out of range, or is the hero while busy.
                        // Both cases drop it and return to idle.
                        this.target = null;
                        this.state = 1;
                    }
                    break;
            }
        }
        if (this.sinking) {

            this.barAnim.update(true);

            this.drawY += GameConfig.sinkSpeed;
            this.sunkDepth += GameConfig.sinkSpeed;

        } else {
            // While not sinking, drawY follows y, so sinking starts from the current position.
            this.drawY = this.y;
        }
        updateState();
    }

    /**
     * The hero is skipped only while the busy flag is set; everything else is targetable.
     */
    private static boolean isTargetable(boolean heroBusy, Target m) {
        if ((m instanceof PlayerUnit) && heroBusy) {
            return false;
        }
        return true;
    }

    public final void draw(Graphics g) {
        if (this.sinking) {
            // The clip is centred on x in screen space and shrinks by sunkDepth, hiding the part
            // that has already sunk.
            Util.setClip(g,   (this.x) - (this.width >> 1) - GameConfig.camera.getX(),   this.drawY - this.height,   this.width,   this.height - this.sunkDepth);

            DrawHelper.drawImageClipped(g, this.sprite.getImage(),   this.x,   this.drawY,   this.width,   this.height);

            Util.resetClip(g);

        } else if (!this.sinking) {

            DrawHelper.drawImageClipped(g, this.sprite.getImage(), this.x, this.y, this.width, this.height);

        }
        if (this.sinking) {
            this.frameCount++;
        }

        if (this.sinking) {

            if (this.barAnim.getFrame() <= this.barAnim.getFrameCount()) {
                DrawHelper.drawAnimationCentered(this.barAnim,   g, this.x, this.y, this.width, false, false);
            }
        }
    }

    /**
     * Both bounds are inclusive: range 50 at x 100 accepts 50 to 150.
     */
    private boolean isInRange(int targetX) {
        if (targetX >= this.x - this.range && targetX <= this.x + this.range)
            return true;
        return false;
    }

    /**
     * Type 2 draws a green bar, type 1 a red one, and other types none. The fill is healthBarWidth
     * * health / maxHealth, e.g. 40 * 30 / 60 = 20.
     */
    public final void paintHealthBar(Graphics g) {

        if (this.type == 2) {
            DrawHelper.drawBarCentered(g,   this.x,   this.y - this.height - GameConfig.healthBarOffset,   GameConfig.healthBarWidth,   (int) (GameConfig.healthBarWidth * this.health / this.maxHealth),   GameConfig.healthBarHeight,   0x00FF00,   GameConfig.healthBarWidth >> 1);

        } else if (this.type == 1) {
            DrawHelper.drawBarCentered(g,   this.x,   this.y - this.height - GameConfig.healthBarOffset,   GameConfig.healthBarWidth,   (int) (GameConfig.healthBarWidth * this.health / this.maxHealth),   GameConfig.healthBarHeight,   0xFF0000,   GameConfig.healthBarWidth >> 1);
        }
    }

    public final int getType() {
        return this.type;
    }

    /**
     * With height 40 and sinkSpeed 4, the item becomes removable ten updates after destroy.
     */
    public final boolean isRemovable() {
        if (this.sunkDepth >= this.height) {
            return true;
        }
        return false;
    }

    public final boolean isBlocking() {
        return false;
    }

    public final boolean isDestroying() {
        return this.sinking;
    }

    /**
     * Starts the sink; the argument is ignored.
     */
    public final void destroy(boolean selected) { this.sinking = true;

    }
}
