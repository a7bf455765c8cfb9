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
 * ProjectileGroup on the first overlap, or on reaching the target's Y or the base line.
 */
public final class SlidingZone extends BaseBehavior {

    private int targetX;      // start X of the slide
    private int targetY;      // start Y of the slide
    private Animation sprite4;
    private com.appon.util.LineMover progress; // moves the sprite along its path
    private Element frame;
    private int baseX;
    private int baseY;
    private boolean done;
    private int threshold = 170;
    private int offset;

    public SlidingZone(int layerIdx, int j, int k, Animation animation, Element info, int targetIdx) {
        sprite4 = animation;
        frame = info;
        baseY = j;
        baseX = layerIdx;
        // The start point is the element's offset from the base point.
        targetX = baseX + frame.getX();
        targetY = baseY + frame.getY();
        progress = new com.appon.util.LineMover();
        progress.start(targetX, targetY, targetIdx, threshold);
        done = false;
    }

    public final void update(Vector vector, Vector unitRefs) {
        if (done) {
            return;
        }

        progress.step();
        sprite4.update(true);
        if (targetFrame != null) {
            // targetX minus offset equals the mover's X, so overlap is tested against the span
            // between the mover and the target. It is computed after step so it uses the new
            // position.
            offset = targetFrame.getX() - progress.getX();
        }

        // Check overlap with primary entities first
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                Target frame = (Target) vector.elementAt(i);
                int frameX = frame.getX();
                frame.getHeight();
                int frameW = frame.getWidth();
                if (overlapsTarget(frameX, frameW)) {
                    actorFrame = frame;
                    done = true;
                    ProjectileGroup proj = new ProjectileGroup();
                    // The group starts one pixel below the entity that was hit.
                    proj.init(GameConfig.zombieDeathEffects, frame.getX(), frame.getY() + 1, timer, targetFrame, baseX);
                    BaseBehavior.sharedState.add(proj);
                    return;
                }
            }
        }

        // Check overlap with secondary entities
        if (unitRefs != null) {
            for (int i = 0; i < unitRefs.size(); i++) {
                Target frame = (Target) unitRefs.elementAt(i);
                int frameX = frame.getX();
                frame.getHeight();
                int frameW = frame.getWidth();
                if (overlapsTarget(frameX, frameW)) {
                    actorFrame = frame;
                    done = true;
                    ProjectileGroup proj = new ProjectileGroup();
                    proj.init(GameConfig.zombieDeathEffects, frame.getX(), frame.getY() + 1, timer, targetFrame, baseX);
                    BaseBehavior.sharedState.add(proj);
                    return;
                }
            }
        }

        // No overlap — check if reached target
        if (targetFrame != null) {
            if (progress.getY() >= targetFrame.getY()) {
                done = true;
                ProjectileGroup proj = new ProjectileGroup();
                proj.init(GameConfig.zombieDeathEffects, progress.getX(), progress.getY() + 1, timer, targetFrame, baseX);
                BaseBehavior.sharedState.add(proj);
            }
        } else if (progress.getY() >= baseY) {
            // No target: stop at the base line
            done = true;
            // Uses baseY instead of the mover's Y, so an overshoot still lands on the base line.
            ProjectileGroup proj = new ProjectileGroup();
            proj.init(GameConfig.zombieDeathEffects, progress.getX(), baseY + 1, timer, targetFrame, baseX);
            BaseBehavior.sharedState.add(proj);
        }
    }

    public final void draw(Graphics g) {
        if (done) {
            return;
        }

        // Drawn at the mover's position. Nothing is drawn once done.
        DrawHelper.drawAnimationAt(sprite4, g, progress.getX(), progress.getY(), true, false);
    }

    /**
     * Receives an entity's X and width. Touching edges count as overlap. Without a target there is
     * never an overlap.
     */
    private boolean overlapsTarget(int frameRight, int pad) {
        if (targetFrame != null) {
            if (frameRight + pad >= targetFrame.getX() - offset && frameRight + pad <= targetFrame.getX() ||
                    frameRight >= targetFrame.getX() - offset && frameRight <= targetFrame.getX() ||
                    targetFrame.getX() - offset >= frameRight && targetFrame.getX() - offset <= frameRight + pad ||
                    targetFrame.getX() >= frameRight && targetFrame.getX() <= frameRight + pad) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean isBlocked() {
        boolean blocked = false;
        if (targetFrame != null) {
            if (targetFrame instanceof ProgressSprite) {
                if (!((ProgressSprite) targetFrame).isPending()) {
                    blocked = true;
                }
            } else if (targetFrame instanceof PlayerUnit) {
                if (!((PlayerUnit) targetFrame).isPending()) {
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

    public final boolean collide(Vector vector, Vector unitRefs) {
        // A dead target is dropped unless it is a locked ResultPanel or Player.
        if (targetFrame != null && targetFrame.getHealth() <= 0L) {
            if (isBlocked()) {
                targetFrame = null;
            }
        }

        if (done) {
            // Check overlap with primary entities
            if (vector != null && !vector.isEmpty()) {
                // When done with no target, a hit is reported, but active is set only when
                // blocked.
                if (targetFrame == null) {
                    if (isBlocked()) {
                        active = true;
                    }
                    return true;
                }

                // Pending is left set here. Only active changes on overlap.
                if (targetFrame.isPending()) {
                    for (int i = 0; i < vector.size(); i++) {
                        Target frame = (Target) vector.elementAt(i);
                        int frameX = frame.getX();
                        frame.getHeight();
                        int frameW = frame.getWidth();
                        if (overlapsTarget(frameX, frameW)) {
                            active = true;
                            return true;
                        }
                    }
                }
            }

            // Check overlap with secondary entities
            if (unitRefs != null && !unitRefs.isEmpty()) {
                if (targetFrame == null) {
                    if (isBlocked()) {
                        active = true;
                    }
                    return true;
                }


                if (targetFrame.isPending()) {
                    for (int i = 0; i < unitRefs.size(); i++) {
                        Target frame = (Target) unitRefs.elementAt(i);
                        int frameX = frame.getX();
                        frame.getHeight();
                        int frameW = frame.getWidth();

                        if (overlapsTarget(frameX, frameW)) {
                            active = true;
                            return true;
                        }
                    }
                }
            }
        } else if (targetFrame != null && progress.getY() >= targetFrame.getY()) {
            // Reached the target's Y
            active = true;
            return true;
        }

        return false;
    }
}
