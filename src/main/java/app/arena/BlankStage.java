package app.arena;

import resource.ResourceLoader;
import app.entity.Target;
import arena.ProgressSprite;
import actors.PlayerUnit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws nothing and does nothing per frame; only collide acts.
 */
public final class BlankStage extends BaseBehavior {

    // ── Constructor ──────────────────────────────────────────────────
    public BlankStage(ResourceLoader loader) {
    }

    // ── Lifecycle ────────────────────────────────────────────────────
    public final void update(Vector primary, Vector secondary) {
    }

    public final void draw(Graphics g) {
    }

    // ── Block check ──────────────────────────────────────────────────
    private boolean isBlocked() {
        // True unless the target is a locked ResultPanel or a locked Player. A null target also
        // counts as blocked.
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

    public final boolean collide(Vector primary, Vector secondary) {
        // Drop a target whose health is gone
        if (targetFrame != null && targetFrame.getHealth() <= 0L) {
            // A dead target is kept only while it is a locked ResultPanel or Player.
            if (isBlocked()) {
                targetFrame = null;
            }
        }

        // Nothing was hit
        if (hitList == null || hitList.isEmpty()) {
            return false;
        }

        // With hits but no target, a hit is still reported, but active is set only when blocked.
        if (targetFrame == null) {
            if (isBlocked()) {
                active = true;
            }
            return true;
        }

        // Target is ready: damage every hit entity
        if (targetFrame.isPending()) {
            for (int i = 0; i < hitList.size(); i++) {
                Target frame = (Target) hitList.elementAt(i);
                // Each entity loses timer health once per pending target, because pending is
                // cleared right after the loop.
                frame.setHealth(frame.getHealth() - timer);
                if (frame instanceof BaseSprite) {
                    frame.setHitEffect(sprite);
                }
            }
            // Later calls do no damage until the target is pending again.
            targetFrame.setPending(false);
            active = true;
            return true;
        }

        return false;
    }
}
