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
 * Bullet that walks a line from (startX, startY) to (x, y). currentX and currentY hold its current
 * position. It locks onto the first target entity it overlaps.
 */
public final class BulletSpawner extends BaseBehavior {
    private int speed;
    private boolean triggered;
    private com.appon.util.LineWalker path;
    private Animation animation;
    private ElementGroup group;
    private Element hitBox;
    private int angle;

    public BulletSpawner(int startX, int startY, int x, int y, int speed,
                         Animation animation, ElementGroup group, int hitBoxId) {
        this.triggered = false;
        this.startX = startX;
        this.startY = startY;
        this.x = x;
        this.y = y;
        this.speed = speed;
        (this.path = new com.appon.util.LineWalker()).init(this.startX, this.startY, this.x, this.y);
        // The angle is computed once and used to rotate the drawing.
        this.angle = com.appon.util.Util.getAngle(this.startX, this.startY, this.x, this.y);
        this.animation = animation;
        this.group = group;
        this.hitBox = EffectLoader.findElement(GameConfig.allyDeathEffects, hitBoxId);
    }

    @Override
    public final void update(Vector targets, Vector others) {
        if (!this.triggered) {
            if (!this.path.isFinished()) {
                // Moves speed steps along the line on each update until the walker finishes.
                this.path.step(this.speed);
                this.currentX = this.path.getX();
                this.currentY = this.path.getY();
            }
            for (int i = 0; i < targets.size(); ++i) {
                final Target entity = (Target) targets.elementAt(i);
                // Entities are anchored at bottom centre, so their box is x - w/2 and y - h.
                if (com.appon.util.Util.isRectOverlap(this.currentX + this.hitBox.getX(),
                        this.currentY + this.hitBox.getY(),
                        this.hitBox.getWidth(), this.hitBox.getHeight(),
                        entity.getX() - (entity.getWidth() >> 1), entity.getY() - entity.getHeight(),
                        entity.getWidth(), entity.getHeight())) {
                    this.victim = entity;
                    this.triggered = true;
                    return;
                }
            }
        }
    }

    @Override
    public final void draw(Graphics graphics) {
        // Skips drawing when the group is null or the position is off screen.
        if (this.group == null || this.currentX - GameConfig.camera.getX() < 0
                || this.currentX - GameConfig.camera.getX() > GameConfig.screenWidth) {
            return;
        }
        if ((this.currentY < 0 || this.currentY > GameConfig.screenHeight)
                && (this.currentY < 0 || this.currentY > GameConfig.screenHeight)) {
            return;
        }
        this.group.paint(graphics, this.currentX - GameConfig.camera.getX(), this.currentY, 0, true, this.angle, 0,
                0, 0, this.animation);
    }

    @Override
    public final boolean collide(Vector enemies, Vector items) {
        if (this.attacker != null && this.attacker.getHealth() <= 0L) {
            // a pending arena or result panel stays as the attacker
            if (!((this.attacker instanceof ProgressSprite || this.attacker instanceof PlayerUnit)
                    && this.attacker.isPending())) {
                this.attacker = null;
            }
        }
        // Hit: damage a live victim (hitEffect for BaseSprite, itemHitEffect otherwise) and release
        // the attacker. A dead victim is just cleared.
        if (this.victim != null && this.triggered) {
            if (this.victim.getHealth() > 0L) {
                this.victim.setHealth(this.victim.getHealth() - this.damage);
                if (this.victim instanceof BaseSprite) {
                   this.victim.setHitEffect(this.hitEffect);
                } else {
                   this.victim.setHitEffect(this.itemHitEffect);
                }
                if (this.attacker != null) {
                   this.attacker.setPending(false);
                }
                this.active = true;
                return true;
            }
            if (this.attacker != null) {
               this.attacker.setPending(false);
            }
            this.victim = null;
            this.active = true;
            return true;
        } else {
            // No hit yet: false while the bullet is still moving. Reaching the end without a hit
            // releases the attacker and finishes.
            if ((!this.path.isFinished() || this.triggered)) {
                return false;
            }
            if (this.attacker != null) {
               this.attacker.setPending(false);
            }
            this.victim = null;
            this.active = true;
        }
        return true;
    }
}
