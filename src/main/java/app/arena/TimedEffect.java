package app.arena;

import core.Actor;
import app.engine.Renderable;

import javax.microedition.lcdui.Graphics;

import game.GameConfig;

/**
 * A one-shot effect that counts ticks in elapsed. It expires after GameConfig.maxPower ticks.
 * lifeTime is kept only for getLifeFrames.
 */
public final class TimedEffect implements Renderable {

    public void init(int x, int y, int colorIdx, int frameSize, int animSpeed, int lifeTime) {
        lifeFrames = lifeTime;
        startX = x;
        startY = y;
        offsetY = colorIdx;
        this.frameSize = frameSize;
        maxFrames = GameConfig.maxPower;
        this.animSpeed = animSpeed;
        // animator is null until start runs. paint checks for that, but tick does not.
        animator = new Actor(GameConfig.effectResources, this.animSpeed);
    }

    /**
     * elapsed keeps growing after the animation finishes, so expiry depends only on the tick
     * count.
     */
    public void update() {
        if (!animator.isFinished()) {
            animator.update(false);
        }
        elapsed++;
    }

    public boolean isCollected() {
        return elapsed >= maxFrames;
    }

    public int getX() {
        return startX;
    }

    public int getY() {
        return startY;
    }

    public int getWidth() {
        return offsetY;
    }

    public int getHeight() {
        return frameSize;
    }

    public int getReward() {
        return lifeFrames;
    }

    public int getSortY() {
        return startY;
    }

    /**
     * The horizontal cull uses offsetY, which holds colorIdx, as the width. The vertical cull
     * centres frameSize on startY and skips only when both edges lie outside [0, screenHeight].
     */
    public void paint(Graphics g) {
        if (!isCollected()) {
            if (animator != null
                    && (
                        (startX - (offsetY >> 1)) - GameConfig.saveState.getX() >= 0
                        && (startX - (offsetY >> 1)) - GameConfig.saveState.getX() <= GameConfig.screenWidth
                        ||
                        (startX + (offsetY >> 1)) - GameConfig.saveState.getX() >= 0
                        && (startX + (offsetY >> 1)) - GameConfig.saveState.getX() <= GameConfig.screenWidth)) {
                if (!(
                    startY - (frameSize >> 1) >= 0
                    && startY - (frameSize >> 1) <= GameConfig.screenHeight)) {
                    if (startY + (frameSize >> 1) < 0) {
                        return;
                    }
                    if (startY + (frameSize >> 1) > GameConfig.screenHeight) {
                        return;
                    }
                }
                int w = animator.getAnimationIndex();
                int h = animator.getFrameIndex();
                int x = startX - GameConfig.saveState.getX();
                int y = startY;
                GameConfig.effectResources.drawFrame(g, w, h, x, y, 0);
            }
        }
    }

    private int startX;
    private int startY;
    private int offsetY;
    private int frameSize;
    private int lifeFrames;
    private Actor animator;
    private int animSpeed;
    private int maxFrames;
    private int elapsed;

}
