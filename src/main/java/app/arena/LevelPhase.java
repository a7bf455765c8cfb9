/*
 * Level power phase that gives the player two animations: this phase's sprite and a copy of the
 * next animation id from the same element list. Each player setter runs only while that slot on
 * the player is null, so an animation already set is not replaced by a later update. The phase
 * counts as finished at once and handles no events.
 */
package app.arena;

import app.element.Animation;
import core.Actor;
import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelPhase extends Station {

    /**
     * Copy of the element at animationId + 1; it stays null until a copy and reset succeed.
     */
    private Animation nextSprite;

    // ── Constructor ──────────────────────────────────────────────────
    public LevelPhase() {
        new Vector();
        spriteGroup = new Actor(GameConfig.heroResource, GameConfig.heroPowerAnimId);
    }

    public final void paint(Graphics g) {
    }

    public final void update() {
        if (!Station.player.isLevelShown()) {
            Station.player.setLevelShown(true);
        }
        if (Station.player.getLevelLoader() == null) {
            Station.player.setLevelLoader(this.loader);
        }
        // The next animation is the element after animationId. If loading throws, nextSprite stays
        // null and loading is tried again on the next update.
        if (nextSprite == null) {
            try {
                nextSprite = this.loader.copyAnimation(animationId + 1);
                nextSprite.reset();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (Station.player.getLevelAnimation() == null && sprite != null) {
            Station.player.setLevelAnimation(sprite);
        }
        if (Station.player.getNextLevelAnimation() == null && nextSprite != null) {
            Station.player.setNextLevelAnimation(nextSprite);
        }
    }

    public final boolean isFinished() {
        return true;
    }

    public final boolean processEvents(Vector events) {
        return false;
    }

    /**
     * Overrides Station's one-sided check with the same symmetric window used by IntroPhase, both
     * ends inclusive.
     */
    public final boolean isNear(int px) {
        return px >= Station.player.getX() - range && px <= Station.player.getX() + range;
    }

    public final void resetItems(Vector list) {
        // Resets finished flags so the listed sprites can be damaged again; every element must be
        // a BaseSprite.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                BaseSprite bp = (BaseSprite) list.elementAt(i);
                bp.setFinished(false);
            }
        }
    }
}
