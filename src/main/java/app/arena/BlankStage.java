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
        // True unless the attacker is a locked ResultPanel or a locked Player. A null attacker also
        // counts as blocked.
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
        // Drop an attacker whose health is gone
        if (attacker != null && attacker.getHealth() <= 0L) {
            // A dead attacker is kept only while it is a locked ResultPanel or Player.
            if (isBlocked()) {
                attacker = null;
            }
        }

        // Nothing was hit
        if (hitList == null || hitList.isEmpty()) {
            return false;
        }

        // With hits but no attacker, a hit is still reported, but active is set only when blocked.
        if (attacker == null) {
            if (isBlocked()) {
                active = true;
            }
            return true;
        }

        // Attacker is ready: damage every hit entity
        if (attacker.isPending()) {
            for (int i = 0; i < hitList.size(); i++) {
                Target hit = (Target) hitList.elementAt(i);
                // Each entity loses damage once per pending attacker, because pending is
                // cleared right after the loop.
                hit.setHealth(hit.getHealth() - damage);
                if (hit instanceof BaseSprite) {
                    hit.setHitEffect(hitEffect);
                }
            }
            // Later calls do no damage until the attacker is pending again.
            attacker.setPending(false);
            active = true;
            return true;
        }

        return false;
    }
}
