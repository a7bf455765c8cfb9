package app.arena;

import app.element.Animation;
import app.element.ElementGroup;
import app.element.Element;
import app.element.EffectLoader;
import app.entity.Target;
import arena.ProgressSprite;
import actors.PlayerUnit;

import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Bullet that walks a line from (worldX, viewY) to (x, y). width and height hold its current
 * position. It locks onto the first player entity it overlaps.
 */
public final class BulletSpawner extends BaseBehavior {
    private int delay;
    private boolean triggered;
    private com.appon.util.LineWalker hitDetector;
    private Animation frameSprite;
    private ElementGroup drawable;
    private Element spawnLayout;
    private int angle;

    public BulletSpawner(int worldX, int viewY, int x, int y, int delay,
                         Animation frameSprite, ElementGroup drawable, int layoutIndex) {
        this.triggered = false;
        this.world = worldX;
        this.view = viewY;
        this.x = x;
        this.y = y;
        this.delay = delay;
        (this.hitDetector = new com.appon.util.LineWalker()).init(this.world, this.view, this.x, this.y);
        // The angle is computed once and used to rotate the drawing.
        this.angle = com.appon.util.Util.getAngle(this.world, this.view, this.x, this.y);
        this.frameSprite = frameSprite;
        this.drawable = drawable;
        this.spawnLayout = EffectLoader.findElement(GameConfig.allyDeathEffects, layoutIndex);
    }

    @Override
    public final void update(Vector playerEntities, Vector enemyEntities) {
        if (!this.triggered) {
            if (!this.hitDetector.isFinished()) {
                // Moves delay steps along the line on each update until the walker finishes.
                this.hitDetector.step(this.delay);
                this.width = this.hitDetector.getX();
                this.height = this.hitDetector.getY();
            }
            for (int i = 0; i < playerEntities.size(); ++i) {
                final Target entity = (Target) playerEntities.elementAt(i);
                // Entities are anchored at bottom centre, so their box is x - w/2 and y - h.
                if (com.appon.util.Util.isRectOverlap(this.width + this.spawnLayout.getX(),
                        this.height + this.spawnLayout.getY(),
                        this.spawnLayout.getWidth(), this.spawnLayout.getHeight(),
                        entity.getX() - (entity.getWidth() >> 1), entity.getY() - entity.getHeight(),
                        entity.getWidth(), entity.getHeight())) {
                    this.actorFrame = entity;
                    this.triggered = true;
                    return;
                }
            }
        }
    }

    @Override
    public final void draw(Graphics graphics) {
        Animation animation = this.frameSprite;
        ElementGroup elementGroup = this.drawable;
        int width = this.width;
        int height = this.height;
        final Graphics graphics2 = graphics;
        final Animation animation2 = animation;
        // Skips drawing when the group is null or the position is off screen.
        if (elementGroup == null || width - GameConfig.saveState.getX() < 0
                || width - GameConfig.saveState.getX() > GameConfig.screenWidth) {
            return;
        }
        if ((height < 0 || height > GameConfig.screenHeight)
                && (height < 0 || height > GameConfig.screenHeight)) {
            return;
        }
        elementGroup.paint(graphics2, width - GameConfig.saveState.getX(), height, 0, true, this.angle, 0,
                0, 0, animation2);
    }

    @Override
    public final boolean collide(Vector vector1, Vector vector2) {
        if (this.targetFrame != null && this.targetFrame.getHealth() <= 0L) {
            // a pending arena or result panel stays as the target
            if (!((this.targetFrame instanceof ProgressSprite || this.targetFrame instanceof PlayerUnit)
                    && this.targetFrame.isPending())) {
                this.targetFrame = null;
            }
        }
        // Hit: damage a live actor (sprite effect for BaseSprite, sprite2 otherwise) and release
        // the target. A dead actor is just cleared.
        if (this.actorFrame != null && this.triggered) {
            if (this.actorFrame.getHealth() > 0L) {
                this.actorFrame.setHealth(this.actorFrame.getHealth() - this.timer);
                if (this.actorFrame instanceof BaseSprite) {
                   this.actorFrame.setHitEffect(this.sprite);
                } else {
                   this.actorFrame.setHitEffect(this.sprite2);
                }
                if (this.targetFrame != null) {
                   this.targetFrame.setPending(false);
                }
                this.active = true;
                return true;
            }
            if (this.targetFrame != null) {
               this.targetFrame.setPending(false);
            }
            this.actorFrame = null;
            this.active = true;
            return true;
        } else {
            // No hit yet: false while the bullet is still moving. Reaching the end without a hit
            // releases the target and finishes.
            if ((!this.hitDetector.isFinished() || this.triggered)) {
                return false;
            }
            if (this.targetFrame != null) {
               this.targetFrame.setPending(false);
            }
            this.actorFrame = null;
            this.active = true;
        }
        return true;
    }
}
