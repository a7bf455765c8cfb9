/*
 * Abstract base for power phases. initialize looks up the per-type animation, damage, range and
 * hit frame, and subclasses use these in paint, update, isFinished, processEvents and resetItems.
 * The static player and screen are shared by every phase, and player must be set before any phase
 * paints, updates or checks range.
 */
package app.arena;

import app.element.Animation;
import app.element.ElementList;
import core.Actor;
import game.GameConfig;
import game.GameScreen;
import game.LevelData;
import actors.PlayerUnit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Station {

    private int typeIndex;
    protected Animation sprite;
    protected int animationId;
    protected ElementList loader;
    protected long damage;
    protected int range;
    protected int hitFrame;
    public static PlayerUnit player;
    public static GameScreen screen;

    // ── Lifecycle ────────────────────────────────────────────────────
    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract boolean isFinished();

    public abstract boolean processEvents(Vector list);

    public abstract void resetItems(Vector list);

    // ── Initialization ───────────────────────────────────────────────
    public final void initialize(int typeIdx, ElementList ld) {
        this.typeIndex = typeIdx;
        // typeIdx indexes powerAnimIds, powerTable, rangeTable and powerHitFrames, so it must be valid
        // for all four.
        this.animationId = GameConfig.powerAnimIds[this.typeIndex];
        this.loader = ld;
        // If copying throws, sprite keeps its previous value and the exception is only printed.
        try {
            sprite = this.loader.copyAnimation(animationId);
            sprite.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // values are stored in fixed point with 14 fraction bits
        this.damage = LevelData.powerTable[typeIdx] << 14;
        this.range = LevelData.rangeTable[typeIdx];
        // Type 3 takes its range from GameConfig.pendingWaves instead of the range table.
        if (typeIdx == 3) {
            this.range = GameConfig.pendingWaves;
        }
        this.hitFrame = GameConfig.powerHitFrames[typeIdx];
    }

    // ── Position check ───────────────────────────────────────────────
    public boolean isNear(int px) {
        // One-sided window from the player's X to X + range, both ends inclusive: with X 100 and
        // range 30, px from 100 to 130 counts as near.
        return px >= player.getX()
                && px <= player.getX() + range;
    }

    protected int distance;
    protected Actor spriteGroup;
}
