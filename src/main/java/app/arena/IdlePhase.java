/*
 * Idle power phase: each update marks the player's idle display as shown and, if the player has no
 * idle animation yet, hands it this phase's sprite. It counts as finished at once and handles no
 * events.
 */
package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class IdlePhase extends Station {

    public IdlePhase() {
        new Vector();
    }

    public final void paint(Graphics g) {
    }

    // ── Lifecycle ────────────────────────────────────────────────────
    public final void update() {
        if (!Station.player.isIdleShown()) {
            Station.player.setIdleShown(true);
        }
        if (Station.player.getIdleAnimation() == null) {
            Station.player.setIdleAnimation(super.sprite);
        }
    }

    public final boolean isFinished() {
        return true;
    }

    public final boolean processEvents(Vector events) {
        return false;
    }

    /**
     * Clears the finished flag on every listed BaseSprite so it can be hit again; any other
     * element type fails the cast.
     */
    public final void resetItems(Vector list) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BaseSprite bp = (BaseSprite) list.elementAt(i);
                bp.setFinished(false);
            }
        }
    }
}
