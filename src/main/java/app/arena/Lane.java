package app.arena;

import app.entity.Target;
import app.element.Animation;
import app.element.EffectLoader;
import app.element.Element;
import app.element.ElementList;
import app.engine.Renderable;
import com.appon.util.Util;
import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Moves right along x, collects live BaseSprite targets whose x falls inside its slot, and gives
 * each one a random overlay animation at most once per lane index.
 */
public final class Lane implements Target, Renderable {

    private int originX;
    private int originY;
    private int frameWidth;
    private int frameHeight;
    private int moveStep;
    private ElementList loader;
    private Animation sprite;
    private long damage;
    private int state;
    private Vector children;
    private Element slot;

    /**
     * The lane starts in state 1, the only state that moves. If the initial element fails to load,
     * sprite stays null and paint draws nothing.
     */
    public Lane(int x, int y, ElementList loader, int initialIndex, long damage) {
        originX = x;
        originY = y;
        state = 1;
        this.loader = loader;
        try {
            sprite = loader.copyAnimation(initialIndex);
            sprite.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slot from GameConfig.laneAreaId sets the lane's size and its hit range. Its x offset is
        // read again on every range check.
        slot = EffectLoader.findElement(loader, GameConfig.laneAreaId);
        children = new Vector();
        this.damage = damage;
        frameWidth = slot.getWidth();
        frameHeight = slot.getHeight();
        moveStep = GameConfig.laneMoveStep;
    }

    public final void paint(Graphics g) {
        // Horizontal cull. The lane draws when either half-width edge, after the scroll is
        // subtracted, lies in [0, screenWidth]. Example: originX 300, frameWidth 40 and scroll 100
        // give edges 180 and 220.
        if (sprite != null
                && (
                    (originX - (frameWidth >> 1)) - GameConfig.camera.getX() >= 0
                    && (originX - (frameWidth >> 1)) - GameConfig.camera.getX() <= GameConfig.screenWidth
                    ||
                    (originX + (frameWidth >> 1)) - GameConfig.camera.getX() >= 0
                    && (originX + (frameWidth >> 1)) - GameConfig.camera.getX() <= GameConfig.screenWidth)) {
            // Vertical cull. The lane is skipped only when the top (originY - frameHeight) and
            // originY itself are both outside [0, screenHeight].
            if (!(
                    originY - frameHeight >= 0
                    && originY - frameHeight <= GameConfig.screenHeight)) {
                if (originY < 0) {
                    return;
                }
                if (originY > GameConfig.screenHeight) {
                    return;
                }
            }
            int screenX = originX - GameConfig.camera.getX();
            int screenY = originY;
            sprite.render(g, screenX, screenY, true, false);
        }
    }

    /**
     * Each target is added at most once, because contains() guards the add. Children are processed
     * before the lane moves, so range checks use this update's starting x.
     */
    public final void update(Vector targetList, Vector obstacleList, int laneIndex) {
        if (!targetList.isEmpty()) {
            for (int i = 0; i < targetList.size(); i++) {
                BaseSprite targ = (BaseSprite) targetList.elementAt(i);
                if (!targ.isDead() && !children.contains(targ)) {
                    if (isInRange(targ.getPosX())) {
                        children.addElement(targ);
                    }
                }
            }
        }
        rollOverlays(laneIndex);
        switch (state) {
            case 1:
                // Once isPastEnd reports true the lane stops advancing. It stays in state 1, so
                // the end check runs on every later update.
                if (!isPastEnd()) {
                    originX += moveStep;
                }
                break;
        }
        if (sprite != null) {
            sprite.update(true);
        }
    }

    /**
     * The hit mark on each child holds the index of the lane that last rolled for it. A child is
     * rerolled only when it is in range, its health is positive, it is not already claimed by this
     * lane, and laneIndex is above its hit mark.
     */
    private void rollOverlays(int laneIndex) {
        if (!children.isEmpty()) {
            for (int j = 0; j < children.size(); j++) {
                BaseSprite targ = (BaseSprite) children.elementAt(j);
                int targX = targ.getX();
                targ.getWidth();
                if (isInRange(targX)) {
                    boolean targetNotSelf = true;
                    Target pursuer = targ.getPursuer();
                    if (pursuer != null) {
                        targetNotSelf = !pursuer.equals(this);
                    }
                    if (targ.getHealth() > 0L && targetNotSelf) {
                        // The equality test is covered by >=. Any lane index at or below the
                        // stored one is skipped.
                        if (targ.getHitMark() == laneIndex || targ.getHitMark() >= laneIndex) {
                            // 不刷新
                        } else {
                            try {
                                int overlayId = GameConfig.hitOverlayAnimIds[Util.random(0, GameConfig.hitOverlayAnimIds.length)];
                                Animation overlay = GameConfig.allyDeathEffects.copyAnimation(overlayId);
                                overlay.reset();
                                targ.setHitMark(laneIndex);
                                targ.setOverlayImage(overlay);
                                targ.setOverlayDamage(damage);
                                targ.setOverlayId(overlayId);
                                // Claiming the target makes targetNotSelf false for this lane
                                // afterwards. A child keeps its overlay until it leaves the range
                                // or another lane claims it.
                                targ.setPursuer(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (targ.getHealth() <= 0L) {
                        children.removeElement(targ);
                        j--;
                    }
                } else {
                    // Resetting to -1 lets the next in-range pass roll again, since -1 is below
                    // any lane index of 0 or more.
                    targ.setHitMark(-1);
                }
            }
        }
    }

    /**
     * The range is inclusive at both ends. Example: originX 100, slot x -20 and width 40 accept
     * 80..120.
     */
    private boolean isInRange(int targX) {
        return targX >= originX + slot.getX()
                && targX <= originX + slot.getX() + slot.getWidth();
    }

    public final boolean isPastEnd() {
        // The lane ends when its left edge after one more step would reach groundWidth. Example:
        // originX 500, frameWidth 60, moveStep 4 give 474. Every call past the end resets all
        // children's hit mark to -1.
        if (originX - (frameWidth >> 1) + moveStep >= GameConfig.groundWidth) {
            if (!children.isEmpty()) {
                for (int i = 0; i < children.size(); i++) {
                    BaseSprite targ = (BaseSprite) children.elementAt(i);
                    targ.setHitMark(-1);
                }
            }
            return true;
        }
        return false;
    }

    public final int getOriginX() { return originX; }
    public final int getOriginY() { return originY; }
    public final int getFrameWidth() { return frameWidth; }
    public final int getFrameHeight() { return frameHeight; }

    public final int getSortY() { return originY; }
    /**
     * A lane has no health and is never active. Its setters here accept values and ignore them.
     */
    public final long getHealth() { return -1L; }
    public final void setHealth(long p) { }
    public final int getX() { return originX; }
    public final int getY() { return originY; }
    public final int getWidth() { return slot.getWidth(); }
    public final int getHeight() { return slot.getHeight(); }
    public final boolean isPending() { return false; }
    public final boolean isActive() { return false; }
    public final void setPending(boolean p) { }
    public final void setHitEffect(Animation g) { }
    public final int getHalfWidth() { return frameWidth >> 1; }

}
