package app.arena;

import app.ui.DrawHelper;
import app.entity.Target;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Gathers living items near the player's area. Once the animation reaches hitFrame, each
 * gathered item takes damage once.
 */
public final class CollectPhase extends Station {

    // ── State: items in range ────────────────────────────────────────
    private Vector collected;

    // ── Constructor ──────────────────────────────────────────────────
    public CollectPhase() {
        collected = new Vector();
    }


    public final void paint(Graphics g) {
        DrawHelper.drawAnimationClipped(sprite, g, Station.player.getX(), Station.player.getY(),
                Station.player.getWidth(), Station.player.getHeight(), false, false);
    }

    public final void update() {
        sprite.update(false);
    }

    public final boolean isFinished() {
        return sprite.getFrame() >= sprite.getFrameCount();
    }

    public final boolean processEvents(Vector list) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BaseSprite item = (BaseSprite) list.elementAt(i);
                // The contains check keeps an item from being added twice.
                if (item.getHealth() > 0L && !collected.contains(item) && isNear(item.getPosX())) {
                    collected.addElement(item);
                }
            }
        }

        // Damage waits until the frame reaches hitFrame. Before that, items are only gathered.
        if (!collected.isEmpty() && sprite.getFrame() >= hitFrame) {
            for (int i = 0; i < collected.size(); i++) {
                Target target = (Target) collected.elementAt(i);
                BaseSprite sp = (BaseSprite) target;

                // The finished flag blocks repeat damage on later calls until resetItems clears
                // it.
                if (target.getHealth() > 0L && !sp.isFinished()) {
                    // damage each collected item once
                    sp.setFinished(true);
                    // damage is fixed point with 14 fraction bits and is subtracted directly from
                    // health.
                    target.setHealth(target.getHealth() - damage);
                } else if (target.getHealth() <= 0L) {
                    collected.removeElement(target);
                    i--;
                }
            }
        }
        // Always returns false, whatever was collected or damaged.
        return false;
    }

    public final void resetItems(Vector list) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BaseSprite bp = (BaseSprite) list.elementAt(i);
                bp.setFinished(false);
            }
        }
    }
}
