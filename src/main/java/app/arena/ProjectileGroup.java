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

/**
 * Area hit that damages everything collected in hits while its animation plays.
 */
public final class ProjectileGroup extends BaseActor {
    private Animation hitSprite;
    private Animation effectSprite;
    private long damage;
    private Target target;
    private Vector hits;
    private int limitX;
    private Element effectLayout;

    /**
     * A failure to load view is ignored. A failure in the effect block leaves effectLayout unset,
     * and inRange would then fail.
     */
    public final void init(ElementList list, int playerX, int projectileX, long damage,
                           Target target, int limit) {
        this.world = list;
        try {
            view = list.copyAnimation(GameConfig.impactAnimId);
            view.reset();
        } catch (final Exception exception){
            
        }
        
        try {
            hitSprite = GameConfig.allyDeathEffects.copyAnimation(GameConfig.hitEffectAnimId);
            hitSprite.reset();
            effectSprite = GameConfig.winEffects.copyAnimation(GameConfig.menuGapF);
            effectSprite.reset();
            effectLayout = EffectLoader.findElement(GameConfig.zombieDeathEffects, GameConfig.impactAreaId);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        x = playerX;
        y = projectileX;
        this.damage = damage;
        this.target = target;
        hits = new Vector();
        limitX = limit;
    }

    public final void paint(Graphics graphics) {
    
        DrawHelper.drawAnimationAt(view, graphics, x, y, false, false);
    }

    public final void update(Vector actors, Vector projectiles, boolean b3) {
        if (!isAnimationDone()) {
            view.update(false);
        }
        final Vector vector = actors;
        if (!vector.isEmpty()) {
            for (int n2 = 0; n2 < vector.size(); ++n2) {
                final BaseSprite event;
                // Alive sprites and projectiles within [x + effect x, limitX] join hits once and
                // are never removed.
                if ((event = (BaseSprite) vector.elementAt(n2)).getHealth() > 0L && !hits.contains(event) && this.inRange(event.getPosX())) {
                    hits.addElement(event);
                }
            }
        }
        final Vector vector2 = projectiles;
        if (!vector2.isEmpty()) {
            for (int n3 = 0; n3 < vector2.size(); ++n3) {
                final GameItem projectile;
                if ((projectile = (GameItem) vector2.elementAt(n3)).getHealth() > 0L && !hits.contains(projectile) && this.inRange(projectile.getX())) {
                    hits.addElement(projectile);
                }
            }
        }
        // Damage is dealt only while the target is alive.
        if (target != null && target.getHealth() <= 0L) {
            target = null;
        }
        if (hits != null && !hits.isEmpty() && target != null) {
            for (int n4 = 0; n4 < hits.size(); ++n4) {
                Target hit = (Target)hits.elementAt(n4);
                // Hits are damaged only on updates where the animation is on frame impactHitFrame.
                if (this.view.getFrame() == GameConfig.impactHitFrame) {
                    hit.setHealth(hit.getHealth() - this.damage);
                    if (hit instanceof BaseSprite) {
                        hit.setHitEffect(this.hitSprite);
                    }
                }
                this.target.setPending(false);
            }
        }
    }

    private boolean inRange(final int n) {
        return n >= x + effectLayout.getX() && n <= limitX;
    }
}
