/*
 * Runs an effect anchored where the player stood when it was built: its sprite is drawn distance
 * pixels right of that point, and a layout element's bounds set which sprites it touches.
 * processEvents looks up that element on its first call and gathers living sprites between the
 * anchor and the span's right end. Once the sprite reaches hitFrame, each gathered sprite inside
 * the span gets a random overlay animation carrying damage. Sprites that die or leave the span are
 * dropped, so each call rechecks a shrinking list.
 */
package app.arena;

import core.Actor;
import app.element.Animation;
import app.element.EffectLoader;
import app.element.Element;
import app.entity.Target;
import app.ui.DrawHelper;

import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed effect placed distance pixels right of the player's position when built. Alive sprites that
 * enter its span get a random overlay once its animation reaches hitFrame.
 */
public final class EnemyLayer extends Station {
    /**
     * Sprites already gathered; the contains check keeps each entity in it at most once.
     */
    private Vector items;
    private boolean initialized;
    private Element layout;
    private int baseX;
    private int baseY;

    /**
     * baseX and baseY copy the player's position at this moment, so later player movement does not
     * shift the effect.
     */
    public EnemyLayer() {
        this.distance = GameConfig.fieldOffsetX;
        this.items = new Vector();
        this.spriteGroup = new Actor(GameConfig.heroResource, GameConfig.heroPowerAnimId);
        this.initialized = false;
        this.baseX = player.getX();
        this.baseY = player.getY();
    }

    /**
     * The sprite is drawn when either end of the range, centred on baseX + distance, lies on
     * screen after subtracting the camera's x; baseY is used as given.
     */
    public final void paint(Graphics canvas) {
        DrawHelper.drawEntityClipped(this.spriteGroup, GameConfig.heroResource, canvas, player.getX(), player.getY(), player.getWidth(), player.getHeight());
        int x = this.baseX + this.distance;
        if (this.sprite != null && ((x - (range >> 1) - GameConfig.camera.getX() >= 0 && x - (range >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth) || (x + (range >> 1) - GameConfig.camera.getX() >= 0 && x + (range >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth))) {
            this.sprite.render(canvas, x - GameConfig.camera.getX(), this.baseY, false, false);
        }
    }

    public final void update() {
        this.spriteGroup.update(true);
        this.sprite.update(false);
    }

    /**
     * Finishes once the frame index reaches the frame count, meaning after the sprite's last frame
     * has played.
     */
    public final boolean isFinished() {
        return this.sprite.getFrame() >= this.sprite.getFrameCount();
    }

    /**
     * The layout element and range are looked up once, on the first call, so range holds its value
     * only after this method has run.
     */
    public final boolean processEvents(Vector events) {
        if (!this.initialized) {
            this.layout = EffectLoader.findElement(this.loader, GameConfig.fieldAreaId);
            this.range = this.layout.getWidth();
            this.initialized = true;
        }
        if (!events.isEmpty()) {
            for (int i = 0; i < events.size(); i++) {
                BaseSprite entity;
                if ((entity = (BaseSprite) events.elementAt(i)).getHealth() > 0L
                        && !this.items.contains(entity)
                        && this.isNear(entity.getPosX())) {
                    this.items.addElement(entity);
                }
            }
        }
        // Before the sprite reaches hitFrame, sprites are only collected and none of them get an
        // overlay yet.
        if (!this.items.isEmpty() && this.sprite.getFrame() >= this.hitFrame) {
            for (int i = 0; i < this.items.size(); i++) {
                Target target = (Target) this.items.elementAt(i);
                BaseSprite entity = (BaseSprite) target;
                // n first holds the target's x for the span test, then is reused for the chosen
                // animation id.
                int n = target.getX();
                target.getWidth();
                // The window is the effect's span, from the base stored when it was built.
                if (n >= this.baseX + this.distance + this.layout.getX() && n <= this.baseX
                        + this.distance + this.layout.getX() + this.layout.getWidth()) {
                    // Only entities with no pose get an effect; the chosen hitOverlayAnimIds entry is also
                    // set as their frame.
                    if (target.getHealth() > 0L && entity.getOverlayImage() == null) {
                        try {
                            n = GameConfig.hitOverlayAnimIds[com.appon.util.Util.random(0, GameConfig.hitOverlayAnimIds.length)];
                            Animation effect;
                            (effect = GameConfig.allyDeathEffects.copyAnimation(n)).reset();
                            entity.setOverlayImage(effect);
                            entity.setOverlayDamage(this.damage);
                            entity.setOverlayId(n);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (target.getHealth() <= 0L) {
                        // The i-- makes the loop look again at the element that just moved into
                        // slot i after the removal.
                        this.items.removeElement(target);
                        i--;
                    }
                } else {
                    // A sprite outside the span is dropped even if still alive; it can rejoin on a
                    // later call while isNear holds.
                    this.items.removeElement(target);
                    i--;
                }
            }
        }
        return false;
    }

    /**
     * Example: baseX 100, distance 40, layout x -10 and width 60 accept posX 100 to 190, while the
     * hit window later covers only 130 to 190.
     */
    public final boolean isNear(int posX) {
        return posX >= this.baseX && posX <= this.baseX + this.distance
                + this.layout.getX() + this.layout.getWidth();
    }

    @Override
    public final void resetItems(Vector items) {
    }
}
