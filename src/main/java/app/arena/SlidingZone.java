package app.arena;

import app.element.Animation;
import app.element.Element;
import app.ui.DrawHelper;
import app.entity.Target;
import arena.ProgressSprite;
import actors.PlayerUnit;
import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Slides an animation along a line from a hit box's corner. It stops and spawns one
 * ProjectileGroup on the first overlap, or on reaching the attacker's Y or the base line.
 */
public final class SlidingZone extends BaseBehavior {

    private int fromX;      // start X of the slide
    private int fromY;      // start Y of the slide
    private Animation animation;
    private com.appon.util.LineMover mover; // moves the animation along its path
    private Element startBox;
    private int baseX;
    private int baseY;
    private boolean done;
    private int dy = 170;
    private int offset;

    public SlidingZone(int x, int y, int k, Animation animation, Element info, int dx) {
        this.animation = animation;
        startBox = info;
        baseY = y;
        baseX = x;
        // The start point is the element's offset from the base point.
        fromX = baseX + startBox.getX();
        fromY = baseY + startBox.getY();
        mover = new com.appon.util.LineMover();
        mover.start(fromX, fromY, dx, dy);
        done = false;
    }

    public final void update(Vector units, Vector items) {
        if (done) {
            return;
        }

        mover.step();
        animation.update(true);
        if (attacker != null) {
            // The attacker's X minus offset equals the mover's X, so overlap is tested against the
            // span between the mover and the attacker. It is computed after step so it uses the new
            // position.
            offset = attacker.getX() - mover.getX();
        }

        // Check overlap with primary entities first
        if (units != null) {
            for (int i = 0; i < units.size(); i++) {
                Target entity = (Target) units.elementAt(i);
                int entityX = entity.getX();
                entity.getHeight();
                int entityW = entity.getWidth();
                if (overlapsTarget(entityX, entityW)) {
                    victim = entity;
                    done = true;
                    ProjectileGroup proj = new ProjectileGroup();
                    // The group starts one pixel below the entity that was hit.
                    proj.init(GameConfig.zombieDeathEffects, entity.getX(), entity.getY() + 1, damage, attacker, baseX);
                    BaseBehavior.screen.add(proj);
                    return;
                }
            }
        }

        // Check overlap with secondary entities
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Target entity = (Target) items.elementAt(i);
                int entityX = entity.getX();
                entity.getHeight();
                int entityW = entity.getWidth();
                if (overlapsTarget(entityX, entityW)) {
                    victim = entity;
                    done = true;
                    ProjectileGroup proj = new ProjectileGroup();
                    proj.init(GameConfig.zombieDeathEffects, entity.getX(), entity.getY() + 1, damage, attacker, baseX);
                    BaseBehavior.screen.add(proj);
                    return;
                }
            }
        }

        // No overlap — check if reached attacker
        if (attacker != null) {
            if (mover.getY() >= attacker.getY()) {
                done = true;
                ProjectileGroup proj = new ProjectileGroup();
                proj.init(GameConfig.zombieDeathEffects, mover.getX(), mover.getY() + 1, damage, attacker, baseX);
                BaseBehavior.screen.add(proj);
            }
        } else if (mover.getY() >= baseY) {
            // No attacker: stop at the base line
            done = true;
            // Uses baseY instead of the mover's Y, so an overshoot still lands on the base line.
            ProjectileGroup proj = new ProjectileGroup();
            proj.init(GameConfig.zombieDeathEffects, mover.getX(), baseY + 1, damage, attacker, baseX);
            BaseBehavior.screen.add(proj);
        }
    }

    public final void draw(Graphics g) {
        if (done) {
            return;
        }

        // Drawn at the mover's position. Nothing is drawn once done.
        DrawHelper.drawAnimationAt(animation, g, mover.getX(), mover.getY(), true, false);
    }

    /**
     * Receives an entity's X and width. Touching edges count as overlap. Without an attacker there is
     * never an overlap.
     */
    private boolean overlapsTarget(int entityX, int entityW) {
        if (attacker != null) {
            if (entityX + entityW >= attacker.getX() - offset && entityX + entityW <= attacker.getX() ||
                    entityX >= attacker.getX() - offset && entityX <= attacker.getX() ||
                    attacker.getX() - offset >= entityX && attacker.getX() - offset <= entityX + entityW ||
                    attacker.getX() >= entityX && attacker.getX() <= entityX + entityW) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean isBlocked() {
        boolean blocked = false;
        if (attacker != null) {
            if (attacker instanceof ProgressSprite) {
                if (!((ProgressSprite) attacker).isPending()) {
                    blocked = true;
                }
            } else if (attacker instanceof PlayerUnit) {
                if (!((PlayerUnit) attacker).isPending()) {
                    blocked = true;
                }
            } else {
                blocked = true;
            }
        } else {
            blocked = true;
        }
        return blocked;
    }

    public final boolean collide(Vector units, Vector items) {
        // A dead attacker is dropped unless it is a locked ResultPanel or Player.
        if (attacker != null && attacker.getHealth() <= 0L) {
            if (isBlocked()) {
                attacker = null;
            }
        }

        if (done) {
            // Check overlap with primary entities
            if (units != null && !units.isEmpty()) {
                // When done with no attacker, a hit is reported, but active is set only when
                // blocked.
                if (attacker == null) {
                    if (isBlocked()) {
                        active = true;
                    }
                    return true;
                }

                // Pending is left set here. Only active changes on overlap.
                if (attacker.isPending()) {
                    for (int i = 0; i < units.size(); i++) {
                        Target entity = (Target) units.elementAt(i);
                        int entityX = entity.getX();
                        entity.getHeight();
                        int entityW = entity.getWidth();
                        if (overlapsTarget(entityX, entityW)) {
                            active = true;
                            return true;
                        }
                    }
                }
            }

            // Check overlap with secondary entities
            if (items != null && !items.isEmpty()) {
                if (attacker == null) {
                    if (isBlocked()) {
                        active = true;
                    }
                    return true;
                }


                if (attacker.isPending()) {
                    for (int i = 0; i < items.size(); i++) {
                        Target entity = (Target) items.elementAt(i);
                        int entityX = entity.getX();
                        entity.getHeight();
                        int entityW = entity.getWidth();

                        if (overlapsTarget(entityX, entityW)) {
                            active = true;
                            return true;
                        }
                    }
                }
            }
        } else if (attacker != null && mover.getY() >= attacker.getY()) {
            // Reached the attacker's Y
            active = true;
            return true;
        }

        return false;
    }
}
