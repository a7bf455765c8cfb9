package arena;

import app.arena.BaseSprite;
import app.element.ElementGroup;
import app.entity.Target;
import app.ui.DrawHelper;
import core.Actor;
import game.GameConfig;
import game.LevelData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An ally unit sent out by the base and the placed unit buildings. It walks right at its init
 * speed and fights what comes into reach; kind picks its row in the ally unit tables.
 */
public final class ProgressSprite extends BaseSprite {
    // animations of the unit's sheet
    private static final int WALK = 0;
    private static final int ATTACK = 1;
    private static final int DIE = 2;

    public ProgressSprite(int kind) {
        this.kind = kind;
        this.health = (long) LevelData.heroHealth[kind] << 14;
        this.damage = (long) LevelData.heroDamage[kind] << 14;
        this.attackType = LevelData.heroAttackType[kind];
    }

    public final void update(boolean busy, Vector behaviors, Vector powers, Vector opponents, Vector opponentItems) {
        if (isDead()) {
            view.update(false);
            return;
        }
        if (!fight(behaviors, opponents, opponentItems)) {
            if (lastState != 1) {
                setStateCode(1);
            }
            posX = Math.min(posX + speed, rightBound);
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

    public final boolean canTarget(Target potentialTarget) {
        return true;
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
