package app.arena;

import resource.ResourceLoader;
import arena.ProgressSprite;
import actors.PlayerUnit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Waits until the attacker is ready, then takes damage from the victim's health.
 */
public final class HitResolver extends BaseBehavior {

    public HitResolver(ResourceLoader loader) {
    }

    @Override
    public final void update(Vector enemies, Vector items) {
    }

    @Override
    public final void draw(Graphics g) {
    }

    // false only while the attacker is an arena or result panel that is still pending
    private boolean isBlocked() {
        if (this.attacker == null || !(this.attacker instanceof ProgressSprite ||
                this.attacker instanceof PlayerUnit) || !this.attacker.isPending()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean collide(Vector targets, Vector projectiles) {
        // A dead attacker is dropped unless it is a pending arena or result panel.
        if (this.attacker != null && this.attacker.getHealth() <= 0L && this.isBlocked()) {
            this.attacker = null;
        }
        if (this.victim != null) {
            // Dead victim: release the attacker and finish.
            if (this.victim.getHealth() <= 0L) {
                if (this.attacker != null) {
                   this.attacker.setPending(false);
                }
                this.victim = null;
                this.active = true;
                return true;
            }
            if (this.attacker == null) {
                // attacker is null here, so isBlocked is true and active is always set.
                if (this.isBlocked()) {
                    this.active = true;
                }
                return true;
            }
            if (this.attacker.isActive()) {
                this.victim.setHealth(this.victim.getHealth() - this.damage);
                if (this.victim instanceof BaseSprite) {
                   this.victim.setHitEffect(this.hitEffect);
                }
               this.attacker.setPending(false);
                this.active = true;
                return true;
            }
        }
        // False while still waiting on a live victim and an attacker that is not ready.
        return false;
    }
}
