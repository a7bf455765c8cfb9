/*
 * Plays one impact animation at a fixed point and damages whatever lies in its reach. init copies
 * the animations and the layout element and sets the position, damage, attacker and right limit.
 * Each update advances the animation, adds living units (by getPosX) and items (by getX) that fall
 * between the layout's left edge and limitX to hits, drops a dead attacker, and applies damage on
 * updates where the animation sits on impactHitFrame. init must run before paint or update, since
 * hits and effectLayout are first set there.
 */
package app.arena;

import app.element.Animation;
import app.element.ElementList;
import app.element.EffectLoader;
import app.element.Element;
import game.GameItem;
import app.entity.Target;
import app.ui.DrawHelper;

import game.GameConfig;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ProjectileGroup extends BaseActor {
    private Animation hitEffect;
    private Animation itemHitEffect;
    private long damage;
    private Target attacker;
    private Vector hits;
    private int limitX;
    private Element effectLayout;

    /**
     * If copying the impact animation fails, the error is swallowed and view keeps its earlier
     * value; failures of the other copies are printed.
     */
    public final void init(ElementList list, int x, int y, long damage,
                           Target attacker, int limit) {
        this.effects = list;
        try {
            view = list.copyAnimation(GameConfig.impactAnimId);
            view.reset();
        } catch (final Exception exception){
            
        }
        
        try {
            hitEffect = GameConfig.allyDeathEffects.copyAnimation(GameConfig.hitEffectAnimId);
            hitEffect.reset();
            itemHitEffect = GameConfig.winEffects.copyAnimation(GameConfig.itemHitEffectAnimId);
            itemHitEffect.reset();
            effectLayout = EffectLoader.findElement(GameConfig.zombieDeathEffects, GameConfig.impactAreaId);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        this.x = x;
        this.y = y;
        this.damage = damage;
        this.attacker = attacker;
        hits = new Vector();
        limitX = limit;
    }

    public final void paint(Graphics graphics) {
    
        DrawHelper.drawAnimationAt(view, graphics, x, y, false, false);
    }

    /**
     * suppressed is not read here.
     */
    public final void update(Vector units, Vector items, boolean suppressed) {
        if (!isAnimationDone()) {
            view.update(false);
        }
        if (!units.isEmpty()) {
            for (int i = 0; i < units.size(); ++i) {
                final BaseSprite unit;
                // Alive units and items within [x + effect x, limitX] join hits once and
                // are never removed.
                if ((unit = (BaseSprite) units.elementAt(i)).getHealth() > 0L && !hits.contains(unit) && this.inRange(unit.getPosX())) {
                    hits.addElement(unit);
                }
            }
        }
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); ++i) {
                final GameItem item;
                if ((item = (GameItem) items.elementAt(i)).getHealth() > 0L && !hits.contains(item) && this.inRange(item.getX())) {
                    hits.addElement(item);
                }
            }
        }
        // Damage is dealt only while the attacker is alive.
        if (attacker != null && attacker.getHealth() <= 0L) {
            attacker = null;
        }
        // With no living attacker, nothing is damaged and no pending flag is cleared, even when
        // hits is not empty.
        if (hits != null && !hits.isEmpty() && attacker != null) {
            for (int i = 0; i < hits.size(); ++i) {
                Target hit = (Target)hits.elementAt(i);
                // Hits are damaged only on updates where the animation is on frame impactHitFrame.
                if (this.view.getFrame() == GameConfig.impactHitFrame) {
                    hit.setHealth(hit.getHealth() - this.damage);
                    if (hit instanceof BaseSprite) {
                        hit.setHitEffect(this.hitEffect);
                    }
                }
                // The attacker's pending flag is cleared on every pass over the hits, whether or
                // not this frame did damage.
                this.attacker.setPending(false);
            }
        }
    }

    /**
     * Example: x 200, layout x -30 and limit 320 accept 170 to 320, so a unit at 160 is not hit.
     */
    private boolean inRange(final int px) {
        return px >= x + effectLayout.getX() && px <= limitX;
    }
}
