package app.arena;

import resource.ResourceLoader;
import arena.ProgressSprite;
import actors.PlayerUnit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Waits until the target is ready, then takes timer from the actor's timer.
 */
public final class HitResolver extends BaseBehavior {

    public HitResolver(ResourceLoader loader) {
    }

    @Override
    public final void update(Vector vector1, Vector vector2) {
    }

    @Override
    public final void draw(Graphics g) {
    }

    // false only while the target is an arena or result panel that is still pending
    private boolean hasValidTarget() {
        if (this.targetFrame == null || !(this.targetFrame instanceof ProgressSprite ||
                this.targetFrame instanceof PlayerUnit) || !this.targetFrame.isPending()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean collide(Vector targets, Vector projectiles) {
        // A dead target is dropped unless it is a pending arena or result panel.
        if (this.targetFrame != null && this.targetFrame.getHealth() <= 0L && this.hasValidTarget()) {
            this.targetFrame = null;
        }
        if (this.actorFrame != null) {
            // Dead actor: release the target and finish.
            if (this.actorFrame.getHealth() <= 0L) {
                if (this.targetFrame != null) {
                   this.targetFrame.setPending(false);
                }
                this.actorFrame = null;
                this.active = true;
                return true;
            }
            if (this.targetFrame == null) {
                // targetFrame is null here, so hasValidTarget is true and active is always set.
                if (this.hasValidTarget()) {
                    this.active = true;
                }
                return true;
            }
            if (this.targetFrame.isActive()) {
                this.actorFrame.setHealth(this.actorFrame.getHealth() - this.timer);
                if (this.actorFrame instanceof BaseSprite) {
                   this.actorFrame.setHitEffect(this.sprite);
                }
               this.targetFrame.setPending(false);
                this.active = true;
                return true;
            }
        }
        // False while still waiting on a live actor and a target that is not ready.
        return false;
    }
}
