/*
 * A one-shot effect at a fixed point: init stores position, size and reward, and starts an Actor
 * on GameConfig.effectResources. Each update advances that animation until it finishes and counts
 * one tick. paint stops drawing once isCollected turns true. init must run before update or paint,
 * since both read animator.
 */
package app.arena;

import core.Actor;
import app.engine.Renderable;

import javax.microedition.lcdui.Graphics;

import game.GameConfig;

/**
 * A one-shot effect that counts ticks in elapsed. It expires after GameConfig.maxPower ticks.
 * reward is kept only for getReward.
 */
public final class TimedEffect implements Renderable {

    public void init(int x, int y, int width, int height, int animationId, int reward) {
        this.reward = reward;
        startX = x;
        startY = y;
        this.width = width;
        this.height = height;
        maxFrames = GameConfig.maxPower;
        this.animationId = animationId;
        animator = new Actor(GameConfig.effectResources, this.animationId);
    }

    public void update() {
        // The animation stops on its last frame while ticks keep counting, so the effect can show
        // a still frame until it expires.
        if (!animator.isFinished()) {
            animator.update(false);
        }
        elapsed++;
    }

    /**
     * Example: with a maxPower of 30, this turns true after the 30th update.
     */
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
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getReward() {
        return reward;
    }

    public int getSortY() {
        return startY;
    }

    /**
     * The horizontal cull uses the width. The vertical cull
     * centres height on startY and skips only when both edges lie outside [0, screenHeight].
     */
    public void paint(Graphics g) {
        if (!isCollected()) {
            if (animator != null
                    && (
                        (startX - (width >> 1)) - GameConfig.camera.getX() >= 0
                        && (startX - (width >> 1)) - GameConfig.camera.getX() <= GameConfig.screenWidth
                        ||
                        (startX + (width >> 1)) - GameConfig.camera.getX() >= 0
                        && (startX + (width >> 1)) - GameConfig.camera.getX() <= GameConfig.screenWidth)) {
                if (!(
                    startY - (height >> 1) >= 0
                    && startY - (height >> 1) <= GameConfig.screenHeight)) {
                    // Example: height 40 and startY 10 give a top of -10, which is off-screen, but
                    // the bottom of 30 is on screen, so the effect is drawn.
                    if (startY + (height >> 1) < 0) {
                        return;
                    }
                    if (startY + (height >> 1) > GameConfig.screenHeight) {
                        return;
                    }
                }
                // The frame is drawn at startY itself in screen x, not shifted by half the height.
                GameConfig.effectResources.drawFrame(g, animator.getAnimationIndex(), animator.getFrameIndex(),
                        startX - GameConfig.camera.getX(), startY, 0);
            }
        }
    }

    private int startX;
    private int startY;
    private int width;
    private int height;
    private int reward;
    private Actor animator;
    private int animationId;
    private int maxFrames;
    private int elapsed;

}
