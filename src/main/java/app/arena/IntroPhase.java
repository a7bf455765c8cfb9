/*
 * Intro power phase that draws the hero-power Actor and this phase's animation over the player's
 * bounds, advancing both on each update. An update flags the player's intro as shown and, if the
 * player has no intro loader yet, passes it this phase's element list. The phase is finished once
 * the animation frame reaches the frame count.
 */
package app.arena;

import app.ui.DrawHelper;
import core.Actor;
import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class IntroPhase extends Station {

    public IntroPhase() {
        new Vector();
        this.spriteGroup = new Actor(GameConfig.heroResource, GameConfig.heroPowerAnimId);
    }

    public final void paint(Graphics g) {
        DrawHelper.drawEntityClipped(spriteGroup, GameConfig.heroResource, g, Station.player.getX(),
                Station.player.getY(), Station.player.getWidth(), Station.player.getHeight());
        DrawHelper.drawAnimationClipped(sprite, g, Station.player.getX(), Station.player.getY(),
                Station.player.getWidth(), Station.player.getHeight(), false, false);
    }

    public final void update() {
        spriteGroup.update(true);
        sprite.update(false);
        if (!Station.player.isIntroShown()) {
            Station.player.setIntroShown(true);
        }
        if (Station.player.getIntroLoader() == null) {
            Station.player.setIntroLoader(this.loader);
        }
    }

    public final boolean isFinished() {
        return sprite.getFrame() >= sprite.getFrameCount();
    }

    public final boolean processEvents(Vector events) {
        return false;
    }

    /**
     * Symmetric, inclusive window around the player's X: with X 100 and range 20, px from 80 to
     * 120 counts as near.
     */
    public final boolean isNear(int px) {
        return px >= Station.player.getX() - range && px <= Station.player.getX() + range;
    }

    public final void resetItems(Vector list) {
    }
}
