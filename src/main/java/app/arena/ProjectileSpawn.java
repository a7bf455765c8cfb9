package app.arena;

import actors.PlayerUnit;
import app.element.ElementGroup;
import app.entity.Target;
import app.ui.DrawHelper;
import core.Actor;
import game.GameConfig;
import game.LevelData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy unit of a wave. It waits spawnDelay ticks in the queue, then walks left at its init
 * speed and fights what comes into reach; type picks its row in the enemy unit tables and boost
 * adds to its health.
 */
public final class ProjectileSpawn extends BaseSprite {
    // animations of the unit's sheet
    private static final int WALK = 0;
    private static final int ATTACK = 1;
    private static final int DIE = 2;

    private int spawnDelay;
    private boolean heroBusy;

    public ProjectileSpawn(int type, int lane, int spawnDelay, int boost) {
        this.kind = type;
        this.spawnDelay = spawnDelay;
        this.health = (long) (LevelData.unitHealth[type] + boost) << 14;
        this.damage = (long) LevelData.unitDamage[type] << 14;
        this.attackType = LevelData.unitAttackType[type];
    }

    public final int getSpawnDelay() {
        return spawnDelay;
    }

    public final void update(boolean busy, Vector behaviors, Vector powers, Vector opponents, Vector opponentItems) {
        heroBusy = busy;
        if (isDead()) {
            view.update(false);
            return;
        }
        if (!fight(behaviors, opponents, opponentItems)) {
            if (lastState != 1) {
                setStateCode(1);
            }
            posX = Math.max(posX - speed, halfWidth);
        }
        view.update(lastState == 1);
    }

    public final void paint(Graphics g) {
        renderShadow(g);
        renderBody(g);
        DrawHelper.drawAnimationClipped(overlayImage, g, posX, posY, width, height, false, false);
        renderHitEffect(g);
    }

    public final boolean isMoving() {
        return lastState == 1;
    }

    public final boolean isAttacking() {
        return lastState == 3;
    }

    /**
     * A target of half width halfW at tx is in reach when the two bodies come within the melee
     * reach, or within shotRange for a shooter.
     */
    public final boolean isInArea(int tx, int halfW) {
        int reach = halfWidth + halfW + (attackType == 1 ? GameConfig.shotRange : getMeleeReach());
        return tx >= posX - reach && tx <= posX + reach;
    }

    /**
     * Like the towers, enemies leave the hero alone while he is busy with a power.
     */
    public final boolean canTarget(Target potentialTarget) {
        return !(heroBusy && potentialTarget instanceof PlayerUnit);
    }

    public final int getType() {
        return kind;
    }

    public final void onTargetSet() {
    }

    public final boolean isDead() {
        return health <= 0;
    }

    /**
     * A shooter fires the shared bullet art that the enemy towers use.
     */
    public final void initAnimation() {
        if (attackType == 1) {
            bulletSpeed = GameConfig.bulletSpeed;
            bulletBoxId = GameConfig.bulletDamage;
            try {
                bulletAnimation = GameConfig.winEffects.copyAnimation(GameConfig.towerAnimationId);
                bulletGroup = (ElementGroup) bulletAnimation.getGroups().elementAt(GameConfig.towerGroupIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onStateChanged(int newState) {
        view = new Actor(sheet, newState == 5 ? DIE : newState == 3 ? ATTACK : WALK);
    }

    /**
     * The swing has played out, so a melee hit lands now.
     */
    public final boolean isActive() {
        return view.isFinished();
    }
}
