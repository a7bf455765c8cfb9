/*
 * Plays a trap animation at a fixed point until an entity overlaps one of the hit boxes for the
 * current frame. It then stops drawing and spawns one ProjectileBehavior at the overlapping entity
 * with the largest Y. If nothing overlaps and the inherited unit reference is set, it spawns at
 * the edge of the last hit box once the animation ends. update and collide share the triggered
 * flag, which gates drawing, further updates and which branch collide takes.
 */
package app.arena;

import app.element.Animation;
import app.element.EffectLoader;
import app.element.Element;
import app.element.ElementList;
import app.ui.DrawHelper;
import app.entity.Target;
import arena.ProgressSprite;
import actors.PlayerUnit;
import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TriggerZone extends BaseBehavior {

    private Animation animation;
    /**
     * Once true, update returns at once and draw stops; it is set by the first overlap or by the
     * end-of-animation strike.
     */
    private boolean triggered = false;
    private int posY;
    private int posX;
    /**
     * Entities that overlapped during the triggering update; more than one can be added in that
     * single pass.
     */
    private Vector hits;
    private ElementList loader;

    public TriggerZone(ElementList loader, Animation trigger, int x, int y) {
        this.animation = trigger;
        this.loader = loader;
        this.posX = x;
        this.posY = y;
        this.hits = new Vector();
    }

    public final void update(Vector primary, Vector secondary) {
        if (triggered) return;

        animation.update(false);

        boolean hasHits;
        int z;

        // ── Scan for overlaps with primary entities ────
        if (primary != null) {
            for (z = 0; z < primary.size(); z++) {
                Target entity = (Target) primary.elementAt(z);
                // Only BaseSprites of kind 5 are skipped; targets of other types are always
                // eligible.
                boolean eligible = true;

                if (entity instanceof BaseSprite) {
                    eligible = ((BaseSprite) entity).getKind() != 5;
                }

                if (!eligible) continue;

                int entityX = entity.getX();
                entity.getHeight();
                int entityW = entity.getWidth();

                // Every overlapping entity in the pass is collected, not just the first, so the
                // choice below can pick among them.
                if (overlapsTarget(entityX, entityW)) {
                    triggered = true;
                    hits.addElement(entity);
                }
            }
        }

        hasHits = false;

        // ── Direct hit: spawn projectile at the lowest hit entity ────────
        if (hits == null || !triggered || hits.size() == 0) {
            z = 0;
        } else {
            z = 1;
        }

        // z is reused here as a flag: 1 means this update found at least one hit.
        if (z != 0) {
            Target chosen = (Target) hits.elementAt(0);
            // Keeps the entity with the largest Y, and ties keep the earlier one; hits at Y 40, 90
            // and 90 choose the first 90.
            for (int i = 0; i < hits.size(); i++) {
                Target other = (Target) hits.elementAt(i);
                if (other.getY() > chosen.getY()) {
                    chosen = other;
                }
            }
            ProjectileBehavior proj = new ProjectileBehavior();
            proj.init(loader, chosen.getX(), chosen.getY() + 1, 0L, attacker, posX);
            BaseBehavior.screen.add(proj);
            hasHits = true;
        }

        // Nothing hit: once the animation ends, strike the last frame's area
        if (!hasHits) {
            if (attacker != null) {
                // This fires only when an attacker exists. Without an attacker, the zone stays
                // untriggered after the animation ends.
                if (animation.getFrame() >= animation.getFrameCount()) {
                    triggered = true;
                    ProjectileBehavior autoProj = new ProjectileBehavior();
                    // Uses the element from the last row of trapHitBoxes, so the row order decides
                    // where the fallback strikes.
                    int lastCoord = GameConfig.trapHitBoxes[GameConfig.trapHitBoxes.length - 1][1];
                    Element box = EffectLoader.findElement(loader, lastCoord);
                    // Spawn X is the right edge of that box measured from posX; spawn Y is the
                    // bottom of the ground band, groundTop plus groundHeight.
                    int spawnX = posX + box.getX() + box.getWidth();
                    int spawnY = GameConfig.groundTop + GameConfig.groundHeight;

                    autoProj.init(loader, spawnX, spawnY, 0L, attacker, posX);
                    BaseBehavior.screen.add(autoProj);
                }
            }
        }
    }

    public final void draw(Graphics g) {
        if (!triggered) {
            DrawHelper.drawAnimationAt(animation, g, posX, posY, false, false);
        }
    }

    /**
     * Only hit-box rows whose first column equals the current frame are tested, and the second
     * column names the element that gives the box. An overlap holds when either entity edge lies
     * inside the box or either box edge lies inside the entity, with touching edges included.
     * Example: a box from posX+10 to posX+30 and an entity at posX+25 with width 10 overlap,
     * because the entity's left edge is inside the box. A frame with no row never overlaps.
     */
    private boolean overlapsTarget(int fx, int fw) {
        for (int i = 0; i < GameConfig.trapHitBoxes.length; i++) {
            int id = GameConfig.trapHitBoxes[i][0];
            if (animation.getFrame() != id) {
                continue;
            }

            int elementId = GameConfig.trapHitBoxes[i][1];
            Element info = EffectLoader.findElement(loader, elementId);

            if (fx + fw >= posX + info.getX() && fx + fw <= posX + info.getX() + info.getWidth() ||
                    fx >= posX + info.getX() && fx <= posX + info.getX() + info.getWidth() ||
                    posX + info.getX() + info.getWidth() >= fx && posX + info.getX() + info.getWidth() <= fx + fw ||
                    posX + info.getX() >= fx && posX + info.getX() <= fx + fw) {
                return true;
            }
        }

        return false;
    }

    /**
     * False only for a ProgressSprite or PlayerUnit whose pending flag is set; a null reference or
     * any other type counts as blocked.
     */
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

    public final boolean collide(Vector primary, Vector secondary) {
        // A unit with no health left is dropped only when isBlocked holds, so a pending
        // ProgressSprite or PlayerUnit keeps its reference.
        if (attacker != null && attacker.getHealth() <= 0L) {
            if (isBlocked()) {
                attacker = null;
            }
        }

        // After triggering, a pending attacker is released by the first overlapping entity.
        // Secondary entities are checked only if the primary list gave no result.
        if (triggered) {
            int i;
            Target entity;

            int entityX;
            int entityW;


            if (primary != null && !primary.isEmpty()) {
                // isBlocked is true for a null reference, so this path always sets active and
                // reports a hit while the list is non-empty.
                if (attacker == null) {
                    if (isBlocked()) {
                        active = true;
                    }
                    return true;
                }
                // A unit that is not pending skips the overlap test and falls through to the
                // secondary list.
                if (attacker.isPending()) {
                    for (i = 0; i < primary.size(); i++) {
                        entity = (Target) primary.elementAt(i);
                        entityX = entity.getX();
                        entity.getHeight();
                        entityW = entity.getWidth();
                        if (overlapsTarget(entityX, entityW)) {
                            // Clearing pending makes later calls skip these overlap loops until
                            // something sets the flag again.
                            attacker.setPending(false);
                            active = true;
                            return true;
                        }
                    }
                }
            }

            if (secondary != null && !secondary.isEmpty()) {
                if (attacker == null) {
                    if (isBlocked()) {
                        active = true;
                    }
                    return true;
                }

                if (attacker.isPending()) {
                    for (i = 0; i < secondary.size(); i++) {
                        entity = (Target) secondary.elementAt(i);
                        entityX = entity.getX();
                        entity.getHeight();
                        entityW = entity.getWidth();
                        if (overlapsTarget(entityX, entityW)) {
                            attacker.setPending(false);
                            active = true;
                            return true;
                        }
                    }
                }
            }
        } else if (attacker != null && animation.getFrame() >= animation.getFrameCount()) {
            // Before triggering, a finished animation with a unit present clears its pending flag
            // and reports a hit without any overlap test.
            attacker.setPending(false);
            active = true;
            return true;
        }

        // Reached when nothing overlapped, or before triggering while the animation is still
        // running.
        return false;
    }
}
