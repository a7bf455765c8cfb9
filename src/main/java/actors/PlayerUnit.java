/*
 * Drives the hero each tick and draws him with his power effects. update() stores the running
 * power list, runs each power and drops finished ones. It then steps the power animations, with
 * the two level animations played one after the other, and last moves him or lets him fight.
 * paint() and paintEffects() draw from that same state, and isBusy() reads it to hold back skills
 * and, through the enemies' canTarget, enemy attacks. The key and pointer handlers only set
 * moveDirection, which update() reads on the next tick.
 */
package actors;

import app.arena.BaseSprite;
import app.arena.Station;
import app.element.Animation;
import app.element.Element;
import app.element.ElementList;
import app.entity.Target;
import app.ui.DrawHelper;
import app.ui.HelpPopup;
import com.appon.util.Util;
import core.Actor;
import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero. He walks while a direction key or the pointer is held, fights what is in reach when he
 * stands, and runs the powers (Stations) the slot menu adds: each one is updated and given the
 * enemies until it is finished. Some powers hand him an animation to play over himself; he is
 * busy while any power or such animation runs.
 */
public final class PlayerUnit extends BaseSprite {
    // animations of hero.GT
    private static final int WALK = 0;
    private static final int ATTACK = 1;
    private static final int DIE = 2;
    private static final int IDLE = 3;
    private static final int CELEBRATE = 4;

    /**
     * Fixed point like health, set once in the constructor.
     */
    private long maxHealth;
    /**
     * -1 walking left, 1 walking right, 0 standing; only the sign is read elsewhere.
     */
    private int moveDirection;
    private HelpPopup helpPopup;
    /**
     * The list from the last update(), kept so paintEffects() and isBusy() can read it; null
     * before the first update().
     */
    private Vector powers;
    private Element shieldRect;
    private Animation shieldAnimation;
    /**
     * Keeps him busy until the shield animation has played out, when update() clears it.
     */
    private boolean shieldActive;
    private boolean idleShown;
    private Animation idleAnimation;
    private boolean introShown;
    private ElementList introLoader;
    private boolean levelShown;
    private ElementList levelLoader;
    private Animation levelAnimation;
    private Animation nextLevelAnimation;

    public PlayerUnit(int health, int attack) {
        // Shifted into fixed point with 14 fraction bits: a health of 100 is stored as 1638400.
        this.health = (long) health << 14;
        this.maxHealth = this.health;
        this.damage = (long) attack << 14;
        // Starting animation index before any state change has built a view.
        this.animIndex = IDLE;
    }

    public final void setHelpPopup(HelpPopup helpPopup) {
        this.helpPopup = helpPopup;
    }

    public final long getMaxHealth() {
        return maxHealth;
    }

    /**
     * Dying and celebrating play their animation as he is drawn. A swing that has not landed yet keeps him
     * standing.
     */
    public final void update(boolean busy, Vector behaviors, Vector powers, Vector opponents, Vector opponentItems) {
        // Stored before the early return so paintEffects() still draws the powers while he dies or
        // celebrates.
        this.powers = powers;
        // In state 5 or 6 nothing below runs, so powers and power animations stop advancing.
        if (lastState == 5 || lastState == 6) {
            return;
        }
        for (int i = 0; i < powers.size(); i++) {
            Station power = (Station) powers.elementAt(i);
            power.update();
            power.processEvents(opponents);
            if (power.isFinished()) {
                // The finished power gets the opponents once more before it leaves the list.
                power.resetItems(opponents);
                powers.removeElementAt(i);
                // Stepping back after removeElementAt keeps the element that slid into slot i from
                // being skipped: with [A, B] and A finished, i goes 0, -1, 0 and B is checked.
                i--;
            }
        }
        // The intro flag and loader are reset only once no power runs, so the next power starts
        // without them.
        if (powers.isEmpty()) {
            introShown = false;
            introLoader = null;
        }
        // play() reports true once, on the tick the animation reaches its frame count; a null
        // animation reports false.
        if (play(idleAnimation)) {
            idleAnimation = null;
            idleShown = false;
        }
        // The next-level animation waits until levelAnimation is null, so on the tick the first
        // one ends the second has not started yet.
        if (play(levelAnimation)) {
            levelAnimation = null;
        } else if (levelAnimation == null && play(nextLevelAnimation)) {
            // levelShown and levelLoader are reset only after both level animations have finished.
            nextLevelAnimation = null;
            levelShown = false;
            levelLoader = null;
        }
        if (play(shieldAnimation)) {
            shieldAnimation = null;
            shieldRect = null;
            shieldActive = false;
        }
        // Walking wins over fighting; a pending swing sends him to fight() instead.
        if (moveDirection != 0 && !isPending()) {
            // The state is set only on a change because each change builds a new view in
            // onStateChanged().
            if (lastState != 1) {
                setStateCode(1);
            }
            // Clamped to halfWidth..rightBound: posX 10, halfWidth 12, moving left at speed 3
            // gives max(12, 7) = 12.
            posX = Math.max(halfWidth, Math.min(posX + moveDirection * speed, rightBound));
            advanceHitEffect();
        } else if (!fight(behaviors, opponents, opponentItems) && lastState != 0) {
            setStateCode(0);
        }
        // The flag is false only in state 3, the attack, whose end isActive() reads through
        // view.isFinished().
        view.update(lastState != 3);
    }

    /**
     * Moves a power's animation one frame on and tells whether it has played out.
     */
    private static boolean play(Animation animation) {
        if (animation == null) {
            return false;
        }
        animation.update(false);
        // The frame stops at the count without looping, so this stays true; an animation with no
        // groups has count 0 and finishes on its first call.
        return animation.getFrame() >= animation.getFrameCount();
    }

    public final void paint(Graphics g) {
        renderShadow(g);
        renderBody(g);
        DrawHelper.drawAnimationClipped(overlayImage, g, posX, posY, width, height, false, false);
        renderHitEffect(g);
        // The level stops updating him once he dies or celebrates, so those play as he is drawn.
        if (lastState == 5 || lastState == 6) {
            advanceAnim();
        }
    }

    /**
     * The running powers, then the animations they gave the hero.
     */
    public final void paintEffects(Graphics g) {
        // Null until update() has run once.
        if (powers != null) {
            for (int i = 0; i < powers.size(); i++) {
                ((Station) powers.elementAt(i)).paint(g);
            }
        }
        DrawHelper.drawAnimationClipped(idleAnimation, g, posX, posY, width, height, false, false);
        // Only one level animation is drawn, the same one update() is stepping.
        DrawHelper.drawAnimationClipped(levelAnimation != null ? levelAnimation : nextLevelAnimation, g, posX, posY, width, height, false, false);
        DrawHelper.drawAnimationClipped(shieldAnimation, g, posX, posY, width, height, false, false);
    }

    public final boolean isBusy() {
        // && binds tighter than ||, so the null check guards only the power list term.
        return powers != null && !powers.isEmpty() || idleAnimation != null || levelAnimation != null
                || nextLevelAnimation != null || shieldActive;
    }

    public final boolean isSkillReady(int skillId) {
        // The skill id is not read: every skill is ready exactly when he is not busy.
        return !isBusy();
    }

    /**
     * The ground's direction code: GameConfig.rightDirection while walking right, 0 while walking left.
     */
    public final int getMoveDirection() {
        // Standing and walking left both give 0.
        return moveDirection > 0 ? GameConfig.rightDirection : 0;
    }

    public final void die() {
        setStateCode(5);
    }

    public final void celebrate() {
        setStateCode(6);
    }

    public final boolean isCelebrationDone() {
        // True only in state 6 once its animation has finished.
        return lastState == 6 && view.isFinished();
    }

    public final void keyPressed(int gameAction) {
        if (Util.isLeftKey(gameAction)) {
            startMove(-1);
        } else if (Util.isRightKey(gameAction)) {
            startMove(1);
        }
    }

    public final void keyReleased(int gameAction) {
        // A release stops him only when it matches his current direction, so releasing left after
        // right was pressed keeps him walking right.
        if (Util.isLeftKey(gameAction) && moveDirection < 0 || Util.isRightKey(gameAction) && moveDirection > 0) {
            moveDirection = 0;
        }
    }

    /**
     * He walks toward the side of the screen point that is held; nothing while locked.
     */
    public final void pointerPressed(int x, int y, boolean locked) {
        if (!locked) {
            // Screen x plus the camera x gives a world x: camera 100 and tap x 50 give 150, which
            // is left of posX 200, so -1; a tap exactly at posX walks right.
            startMove(x + GameConfig.camera.getX() < posX ? -1 : 1);
        }
    }

    public final void pointerDragged(int x, int y, boolean locked) {
        pointerPressed(x, y, locked);
    }

    public final void pointerReleased() {
        // Any pointer release stops him, whichever way he was walking.
        moveDirection = 0;
    }

    /**
     * The first two help steps ask for a move, so a move closes them.
     */
    private void startMove(int direction) {
        moveDirection = direction;
        // A null or hidden popup is left alone.
        if (helpPopup != null && helpPopup.isShowing()
                && (helpPopup.getStep() == 0 || helpPopup.getStep() == 1)) {
            helpPopup.hide();
        }
    }

    public final Element getShieldRect() {
        return shieldRect;
    }

    public final void setShieldRect(Element shieldRect) {
        this.shieldRect = shieldRect;
    }

    public final Animation getShieldAnimation() {
        return shieldAnimation;
    }

    public final void setShieldAnimation(Animation shieldAnimation) {
        this.shieldAnimation = shieldAnimation;
    }

    public final boolean isShieldActive() {
        return shieldActive;
    }

    public final void setShieldActive(boolean shieldActive) {
        this.shieldActive = shieldActive;
    }

    public final boolean isIdleShown() {
        return idleShown;
    }

    public final void setIdleShown(boolean idleShown) {
        this.idleShown = idleShown;
    }

    public final Animation getIdleAnimation() {
        return idleAnimation;
    }

    public final void setIdleAnimation(Animation idleAnimation) {
        this.idleAnimation = idleAnimation;
    }

    public final boolean isIntroShown() {
        return introShown;
    }

    public final void setIntroShown(boolean introShown) {
        this.introShown = introShown;
    }

    public final ElementList getIntroLoader() {
        return introLoader;
    }

    public final void setIntroLoader(ElementList introLoader) {
        this.introLoader = introLoader;
    }

    public final boolean isLevelShown() {
        return levelShown;
    }

    public final void setLevelShown(boolean levelShown) {
        this.levelShown = levelShown;
    }

    public final ElementList getLevelLoader() {
        return levelLoader;
    }

    public final void setLevelLoader(ElementList levelLoader) {
        this.levelLoader = levelLoader;
    }

    public final Animation getLevelAnimation() {
        return levelAnimation;
    }

    public final void setLevelAnimation(Animation levelAnimation) {
        this.levelAnimation = levelAnimation;
    }

    public final Animation getNextLevelAnimation() {
        return nextLevelAnimation;
    }

    public final void setNextLevelAnimation(Animation nextLevelAnimation) {
        this.nextLevelAnimation = nextLevelAnimation;
    }

    public final boolean isMoving() {
        return lastState == 1;
    }

    public final boolean isAttacking() {
        return lastState == 3;
    }

    public final boolean isInArea(int tx, int halfW) {
        // Reach example: halfWidth 10, halfW 8 and melee reach 5 give 23, so tx must lie within
        // posX - 23 to posX + 23.
        int reach = halfWidth + halfW + getMeleeReach();
        return tx >= posX - reach && tx <= posX + reach;
    }

    public final boolean canTarget(Target potentialTarget) {
        // The hero may target anything.
        return true;
    }

    public final int getType() {
        return kind;
    }

    public final void onTargetSet() {
    }

    public final boolean isDead() {
        // Any health at or below zero in fixed point counts as dead.
        return health <= 0;
    }

    public final void initAnimation() {
    }

    /**
     * State 0 and every code not listed fall back to IDLE.
     */
    public final void onStateChanged(int newState) {
        int anim = IDLE;
        switch (newState) {
            case 1:
                anim = WALK;
                break;
            case 3:
                anim = ATTACK;
                break;
            case 5:
                anim = DIE;
                break;
            case 6:
                anim = CELEBRATE;
                break;
        }
        // A new Actor is built on each state change.
        view = new Actor(sheet, anim);
    }

    /**
     * The swing has played out, so the hit lands now.
     */
    public final boolean isActive() {
        return view.isFinished();
    }
}
