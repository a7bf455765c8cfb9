/*
 * Abstract base for arena units, combining position and size, targeting, state tracking and
 * drawing helpers. init must run first: it builds the Actor view, the neighbours vector and the
 * shadow animation that the other methods read. On each tick, fight applies a finished overlay's
 * damage and drops a dead or out-of-reach target. It then fills target through findTarget, or
 * neighbours through collectVisible when attackType is 4, and queues one behaviour from
 * createBehavior. The pending flag holds off the next swing until it is cleared. setStateCode
 * calls the onStateChanged hook before shifting lastState into previousState. The static screen
 * and player fields are shared by every unit.
 */
package app.arena;

import app.entity.Target;
import app.element.Animation;
import app.element.Element;
import app.element.ElementGroup;
import app.element.ElementList;
import app.element.ElementPage;
import app.element.ElementUtil;
import app.element.EffectLoader;
import app.engine.Renderable;
import app.engine.Updatable;
import core.Actor;
import resource.ResourceLoader;
import app.ui.DrawHelper;
import actors.PlayerUnit;
import game.GameItem;
import game.GameConfig;
import game.GameScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * This is the base for arena units. It holds position and size, one target chosen by findTarget, a
 * neighbour list built by collectVisible, and the lastState/previousState pair. createBehavior
 * turns attackType into a behaviour.
 */
public abstract class BaseSprite implements Target, Updatable, Renderable {

    /**
     * Static, so one value is shared by every unit instance.
     */
    public static GameScreen screen;

    /**
     * Static, so one value is shared by every unit instance.
     */
    public static PlayerUnit player;
    protected int speed;
    protected int posX;
    protected int posY;
    protected int width;
    /**
     * Set once in init as width >> 1 and reported through getHalfWidth.
     */
    protected int halfWidth;
    protected int height;
    /**
     * Set in init to the ground width minus half the sprite width.
     */
    protected int rightBound;
    /**
     * init sets this to the same value as speed.
     */
    protected int sortKey;
    protected ResourceLoader sheet;
    protected int layer;
    protected Actor view;
    protected int animIndex;
    protected int animLength;
    protected int frameSpan;
    protected int frameCount;
    protected int frameOffset;
    /**
     * Set by fight when a behaviour is queued. While it is true, fight keeps the held target,
     * skips pruning neighbours and queues nothing new.
     */
    protected boolean pending;
    protected Target target;
    /**
     * Lane sets this to itself when it gives this unit an overlay, and compares it on later rolls.
     */
    protected Target pursuer;
    /**
     * Targets gathered by collectVisible without duplicates. It is also handed to every behaviour
     * that createBehavior builds.
     */
    protected Vector neighbours;
    protected long damage;
    /**
     * Lowered by overlayDamage when an overlay runs out of frames. A value of 0 or less makes
     * isDeathPending true and stops the shadow from being drawn.
     */
    protected long health;
    protected long deadline;
    /**
     * Picks the behaviour built in createBehavior. The value 4 also switches fight from a single
     * target to the neighbours list.
     */
    protected int attackType;
    protected Animation bulletAnimation;
    protected ElementGroup bulletGroup;
    protected int bulletBoxId;
    protected int offsetY;
    protected BaseActor controller;
    protected int pendingX;
    protected int pendingY;
    /**
     * Advanced by fight and advanceAnim and drawn by renderOverlay. fight clears it once its frame
     * reaches the frame count.
     */
    protected Animation overlayImage;
    /**
     * Used as this unit's half-width when other units test it with isInArea in findTarget and
     * collectVisible.
     */
    protected int hitCount;
    /**
     * The value 5 changes how collectVisible picks between states 2 and 3.
     */
    protected int kind;
    protected ElementList effects;
    protected Animation healthImage;
    protected int shadowLevel;
    protected int bulletSpeed;
    protected boolean finished;
    protected int shadowScale;
    protected boolean paused = false;
    protected boolean visible;
    /**
     * The current state code, written only through setStateCode.
     */
    protected int lastState;
    protected int previousState;
    protected int overlayId = -1;
    protected int elementIndex;
    protected int poseIndex;
    protected int scaleIndex;
    /**
     * Defaults in init to pulseRange << 14. For example, a pulseRange of 3 gives 49152. Lane
     * replaces it with its own damage when it gives an overlay.
     */
    protected long overlayDamage;
    private boolean initialized = false;
    private boolean finishedFlag = false;
    /**
     * Set to -1 in init, which is below any lane index of 0 or more, so the first lane to reach
     * this unit can roll.
     */
    private int hitMark;
    /**
     * Drawn and advanced only while its current frame is below its frame count.
     */
    private Animation hitEffect;
    /**
     * A per-unit copy taken from GameConfig.winEffects in init.
     */
    private Animation shadowAnim;
    private Element slideStart;

    /**
     * The Actor is built from animIndex as it stands when init is called, and initAnimation runs
     * afterwards. Width and height are then read from the view's current frame, so they reflect
     * whatever initAnimation left. All derived sizes are fixed here and are not recomputed later.
     */
    public final void init(ResourceLoader resourceLoader, ElementList elementList, int x, int y, int speed) {
        sheet = resourceLoader;
        effects = elementList;
        view = new Actor(sheet, animIndex);
        initAnimation();
        posX = x;
        posY = y;
        if (view != null) {
            width = sheet.frameWidth(view.getFrameIndex());
            height = sheet.frameHeight(view.getFrameIndex());
        }
        halfWidth = width >> 1;
        // Example: groundWidth 480 and width 40 give a rightBound of 460.
        rightBound = GameConfig.groundWidth - (width >> 1);
        this.speed = speed;
        sortKey = speed;
        // Example: a pulseRange of 2 gives 2 << 14 = 32768.
        overlayDamage = GameConfig.pulseRange << 14;
        neighbours = new Vector();
        // If copyAnimation throws, the stack trace is printed, shadowAnim stays null and
        // renderShadow draws nothing.
        try {
            shadowAnim = GameConfig.winEffects.copyAnimation(GameConfig.shadowAnimId);
            shadowAnim.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hitMark = -1;
        finished = false;
    }

    public abstract void paint(Graphics g);

    /**
     * The five arguments match fight's: the behaviour queue, then the opposing units and opposing
     * items.
     */
    public abstract void update(boolean busy, Vector behaviors, Vector powers, Vector opponents, Vector opponentItems);

    public abstract boolean isMoving();

    public abstract boolean isAttacking();

    /**
     * Called with a candidate's x and half-width. Sprites pass hitCount, items pass getHalfWidth,
     * and held targets pass getWidth() >> 1.
     */
    public abstract boolean isInArea(int tx, int halfW);

    public abstract boolean canTarget(Target potentialTarget);

    public abstract int getType();

    /**
     * Called just before state 3 is entered, both when findTarget picks a target and when
     * collectVisible first finds neighbours.
     */
    public abstract void onTargetSet();

    public abstract boolean isDead();

    public abstract void initAnimation();

    /**
     * Runs inside setStateCode before lastState changes, so lastState still holds the old state
     * during the call.
     */
    public abstract void onStateChanged(int newState);

    /**
     * Only attack types 0, 1, 4, 5 and 6 build a behaviour.
     */
    public final BaseBehavior createBehavior() {
        BaseBehavior s = null;
        switch (attackType) {
            case 0: {
                s = new HitResolver(null);
                break;
            }
            case 1: {
                // Case 1 reads target, so it needs a held target. The shot starts at the unit's
                // mid-height and aims at the target's mid-height. Example: posY 200 and height 40
                // give a start y of 180.
                s = new BulletSpawner(posX, posY - (height >> 1),
                        target.getX(),
                        target.getY() - (target.getHeight() >> 1),
                        bulletSpeed, bulletAnimation, bulletGroup, bulletBoxId);
                break;
            }
            case 4: {
                s = new BlankStage(null);
                break;
            }
            case 5: {
                // The element looked up by poseIndex is kept in slideStart and passed to the zone.
                slideStart = EffectLoader.findElement(effects, poseIndex);
                Animation a = null;
                // If the copy or reset throws, the exception is swallowed and the zone is built
                // with whatever a holds, possibly null.
                try {
                    a = effects.copyAnimation(elementIndex);
                    a.reset();
                } catch (Exception localException) {
                }
                s = new SlidingZone(posX, posY, 170, a, slideStart, scaleIndex);
                break;
            }
            case 6: {
                Animation a = null;
                try {
                    a = effects.copyAnimation(elementIndex);
                    a.reset();
                } catch (Exception e) {
                }
                s = new TriggerZone(effects, a, posX, posY);
                break;
            }
        }
        // Every built behaviour gets the same damage, current target, neighbours list and this
        // unit as its source.
        s.init(damage, target, neighbours, this);
        return s;
    }

    /**
     * The shadow is drawn only while health is positive. Its width comes from the first slot of the
     * first page of the first group, scaled by shadowScale. Both edges must lie inside the screen,
     * with the right edge strictly below screenWidth.
     */
    public final void renderShadow(Graphics g) {
        if (health > 0 && shadowAnim != null) {
            Element slot = (Element) ((ElementPage) ((ElementGroup) shadowAnim.getGroups().elementAt(0))
                    .getPages().elementAt(0)).getSlots().elementAt(0);
            int scaledWidth = ElementUtil.scale(slot.getWidth(), shadowScale);
            if (shadowAnim != null
                    && posX - (scaledWidth >> 1) - GameConfig.camera.getX() >= 0
                    && posX + (scaledWidth >> 1) - GameConfig.camera.getX() < GameConfig.screenWidth) {
                // The shadow is still drawn when the top edge (posY - height) is off-screen but
                // posY itself lies within [0, screenHeight]. Example: height 50 and posY 30 give a
                // top of -20, yet 30 is on screen, so the shadow is drawn.
                if (!(posY - height >= 0 && posY - height <= GameConfig.screenHeight)) {
                    if (posY < 0) {
                        return;
                    }
                    if (posY > GameConfig.screenHeight) {
                        return;
                    }
                }
                // Drawn at the unit's foot line posY, converted to screen x by subtracting the
                // camera.
                shadowAnim.paint(g, posX - GameConfig.camera.getX(), posY, true, 0, shadowScale, 0, 0);
            }
        }
    }

    public final void renderBody(Graphics g) {
        DrawHelper.drawEntityClipped(view, sheet, g, posX, posY, width, height);
    }

    /**
     * The body is drawn only until the view's animation finishes, while the overlay is drawn on
     * every call.
     */
    public final void renderOverlay(Graphics g) {
        if (!view.isFinished()) {
            DrawHelper.drawEntityClipped(view, sheet, g, posX, posY, width, height);
        }
        DrawHelper.drawAnimationClipped(overlayImage, g, posX, posY, width, height, false, false);
    }

    public final void loopAnim() {
        view.update(true);
    }

    /**
     * This passes false to both view and overlay. loopAnim passes true to view only.
     */
    public final void advanceAnim() {
        view.update(false);
        if (overlayImage != null) {
            overlayImage.update(false);
        }
    }

    public final void renderHitEffect(Graphics g) {
        if (hitEffect != null) {
            // This stops drawing at the same frame where advanceHitEffect stops advancing, so a
            // spent effect is simply left in place.
            if (hitEffect.getFrame() < hitEffect.getFrameCount()) {
                // The effect is kept when either horizontal edge of the unit lies on screen.
                // Example: posX 100, width 40, camera 0 and screenWidth 240 give a left edge of
                // 80, so it is drawn.
                if (hitEffect != null
                        && (
                            (posX - (width >> 1)) - GameConfig.camera.getX() >= 0
                            && (posX - (width >> 1)) - GameConfig.camera.getX() <= GameConfig.screenWidth
                            ||
                            (posX + (width >> 1)) - GameConfig.camera.getX() >= 0
                            && (posX + (width >> 1)) - GameConfig.camera.getX() <= GameConfig.screenWidth)) {
                    if (!(posY - height >= 0 && posY - height <= GameConfig.screenHeight)) {
                        if (posY < 0) {
                            return;
                        }
                        if (posY > GameConfig.screenHeight) {
                            return;
                        }
                    }
                    // Centred vertically on the unit, at posY - height / 2.
                    hitEffect.render(g, posX - GameConfig.camera.getX(), posY - (height >> 1), false, false);
                }
            }
        }
    }

    public final void advanceHitEffect() {
        if (hitEffect != null
                && hitEffect.getFrame() < hitEffect.getFrameCount()) {
            hitEffect.update(false);
        }
    }

    /**
     * Does nothing while a target is held. It scans sprites first and then items, takes the first
     * living match that canTarget accepts and isInArea reaches, and enters state 3. It returns
     * true only when a new target was chosen.
     */
    public final boolean findTarget(Vector sprites, Vector enemies, boolean useNeighbours) {
        if (target == null && !sprites.isEmpty()) {
            for (int i = 0; i < sprites.size(); i++) {
                BaseSprite targ = (BaseSprite) sprites.elementAt(i);
                if (canTarget(targ)) {
                    if (!targ.isDead()) {
                        if (isInArea(targ.getPosX(), targ.hitCount)) {
                            target = targ;
                            onTargetSet();
                            setStateCode(3);
                            return true;
                        }
                    }
                }
            }
        }
        if (target == null && !enemies.isEmpty()) {
            for (int i = 0; i < enemies.size(); i++) {
                GameItem targ = (GameItem) enemies.elementAt(i);
                if (canTarget(targ)
                        && !targ.isDead()
                        && isInArea(targ.getX(), targ.getHalfWidth())) {
                    target = targ;
                    onTargetSet();
                    setStateCode(3);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only adds to neighbours and never removes; pruning happens in fight. The return value is
     * false on every path, so callers read neighbours instead.
     */
    public final boolean collectVisible(Vector sprites, Vector enemies, boolean useNeighbours) {
        if (!sprites.isEmpty()) {
            for (int i = 0; i < sprites.size(); i++) {
                BaseSprite targ = (BaseSprite) sprites.elementAt(i);
                if (canTarget(targ)) {
                    if (!targ.isDead() && !neighbours.contains(targ)
                            && isInArea(targ.getPosX(), targ.hitCount)) {
                        neighbours.addElement(targ);
                    }
                }
            }
        }
        if (!enemies.isEmpty()) {
            for (int i = 0; i < enemies.size(); i++) {
                GameItem targ = (GameItem) enemies.elementAt(i);
                if (canTarget(targ)
                        && !targ.isDead()
                        && !neighbours.contains(targ)
                        && isInArea(targ.getX(), targ.getHalfWidth())) {
                    neighbours.addElement(targ);
                }
            }
        }
        if (kind == 5) {
            // state 2 only when enemies were found and no sprite is among the neighbours
            boolean hasEnemy = false;
            boolean hasSprite = false;
            if (!neighbours.isEmpty()) {
                // The scan stops at the first sprite, because one sprite is enough to rule out
                // state 2.
                for (int i = 0; i < neighbours.size(); i++) {
                    Target targ = (Target) neighbours.elementAt(i);
                    if (targ instanceof GameItem) {
                        hasEnemy = true;
                    } else if (targ instanceof BaseSprite) {
                        hasSprite = true;
                        break;
                    }
                }
            }
            // Example: neighbours holding only items give state 2. Adding one sprite gives state
            // 3, with onTargetSet called once on entry.
            if (hasEnemy && !hasSprite) {
                if (lastState != 2) {
                    setStateCode(2);
                }
            } else if (lastState != 3 && !neighbours.isEmpty()) {
                onTargetSet();
                setStateCode(3);
            }
        } else if (lastState != 3 && !neighbours.isEmpty()) {
            onTargetSet();
            setStateCode(3);
        }
        return false;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int getRight() {
        return posX;
    }

    public final int getBottom() {
        return 0;
    }

    public final int getMeleeReach() {
        return GameConfig.meleeReach;
    }

    public final int getStateCode() {
        return lastState;
    }

    /**
     * previousState records the state being left. Because fight calls this with 3 on every swing,
     * previousState can also be 3.
     */
    public final void setStateCode(int newState) {
        onStateChanged(newState);
        previousState = lastState;
        lastState = newState;
    }

    public final int getSpriteWidth() {
        return width;
    }

    public final int getSpriteHeight() {
        return height;
    }

    public final long getHealth() {
        return health;
    }

    public final void setHealth(long t) {
        health = t;
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final Target getPursuer() {
        return pursuer;
    }

    public final void setPursuer(Target pursuer) {
        this.pursuer = pursuer;
    }

    public final Target getTarget() {
        return target;
    }

    public final void clearTarget(Target target) {
        this.target = null;
    }

    public final BaseActor getController() {
        return controller;
    }

    public final long getDeadline() {
        return deadline;
    }

    public final int getSortY() {
        return posY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isPending() {
        return pending;
    }

    public final void setPending(boolean pending) {
        this.pending = pending;
    }

    public final Animation getOverlayImage() {
        return overlayImage;
    }

    public final void setOverlayImage(Animation image) {
        overlayImage = image;
    }

    public final void setOverlayDamage(long amount) {
        overlayDamage = amount;
    }

    public final void setOverlayId(int id) {
        overlayId = id;
    }

    public final int getKind() {
        return kind;
    }

    public final boolean isFinishedFlag() {
        return finishedFlag;
    }

    public final void setFinishedFlag(boolean finishedFlag) {
        this.finishedFlag = finishedFlag;
    }

    /**
     * This holds the index of the Lane that last rolled an overlay, or -1 for none.
     */
    public final int getHitMark() {
        return hitMark;
    }

    public final void setHitMark(int mark) {
        hitMark = mark;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean v) {
        initialized = true;
    }

    public final void setHitEffect(Animation image) {
        hitEffect = image;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean v) {
        finished = v;
    }

    public final int getHalfWidth() {
        return halfWidth;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public abstract boolean isActive();

    private boolean rewarded;

    /**
     * Health is gone and the death state 5 has not been entered yet.
     */
    public final boolean isDeathPending() {
        return health <= 0 && lastState != 5;
    }

    /**
     * The death state has played its animation out.
     */
    public final boolean isRemovable() {
        return lastState == 5 && view.isFinished();
    }

    public final boolean isRewarded() {
        return rewarded;
    }

    public final void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * One fighting tick shared by the units. An overlay given by a power ends with its overlayDamage
     * damage. Between swings a held target is let go once it is dead or out of reach. Area units
     * (attackType 4) hold every living neighbour in reach, the others the one target findTarget
     * picks. While engaged, each swing restarts state 3 and queues one behaviour from createBehavior,
     * and the next swing waits until that behaviour has landed and cleared the pending flag.
     * Returns whether the unit is engaged.
     */
    protected final boolean fight(Vector behaviors, Vector opponents, Vector opponentItems) {
        if (overlayImage != null) {
            overlayImage.update(false);
            // The overlay's damage lands once, on the tick when its frame reaches the frame count.
            // Example: with 10 frames it lands on the tick the frame reaches 10, and the overlay
            // is cleared in the same step.
            if (overlayImage.getFrame() >= overlayImage.getFrameCount()) {
                health -= overlayDamage;
                overlayImage = null;
            }
        }
        advanceHitEffect();
        // Skipped while pending, so a queued behaviour keeps the target it was built with until it
        // lands.
        if (!pending && target != null && (target.getHealth() <= 0 || !isInArea(target.getX(), target.getWidth() >> 1))) {
            clearTarget(target);
        }
        boolean engaged;
        if (attackType == 4) {
            // Walking backwards lets removeElementAt drop an entry without skipping the next one.
            // The !pending test keeps the list intact while a behaviour is in flight.
            for (int i = neighbours.size() - 1; i >= 0 && !pending; i--) {
                Target t = (Target) neighbours.elementAt(i);
                if (t.getHealth() <= 0 || !isInArea(t.getX(), t.getWidth() >> 1)) {
                    neighbours.removeElementAt(i);
                }
            }
            collectVisible(opponents, opponentItems, false);
            engaged = !neighbours.isEmpty();
        } else {
            findTarget(opponents, opponentItems, false);
            engaged = target != null;
        }
        if (engaged && !pending) {
            // State 3 is set again on each swing so that onStateChanged can restart the attack.
            setStateCode(3);
            behaviors.addElement(createBehavior());
            pending = true;
        }
        return engaged;
    }
}
