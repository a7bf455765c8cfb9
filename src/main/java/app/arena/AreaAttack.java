package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.element.Animation;
import app.element.Element;
import app.element.EffectLoader;
import app.element.ElementList;
import app.entity.Target;
import app.ui.DrawHelper;
import game.GameItem;
import game.GameConfig;

public final class AreaAttack extends BaseActor {
	private Vector hits;
	private Target attacker;
	private long damage;
	private Animation hitEffect;
	private Animation itemHitEffect;
	private Element area;

	public AreaAttack() {
	}

	/**
	 * Lookup failures are caught so init always finishes. The area rectangle is loaded only if
	 * both animation lookups succeed first.
	 */
	public final void init(ElementList effects, int x, int y, long damage, Target attacker, int aux) {
		this.effects = effects;
		try {
			view = effects.copyAnimation(GameConfig.impactAnimId);
			view.reset();
		} catch (Exception ignored) {
		}
		this.x = x;
		this.y = y;
		this.damage = damage;
		this.attacker = attacker;
		hits = new Vector();
		try {
			hitEffect = GameConfig.allyDeathEffects.copyAnimation(GameConfig.hitEffectAnimId);
			hitEffect.reset();
			itemHitEffect = GameConfig.winEffects.copyAnimation(GameConfig.itemHitEffectAnimId);
			itemHitEffect.reset();
			area = EffectLoader.findElement(GameConfig.zombieDeathEffects, GameConfig.impactAreaId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void paint(Graphics graphics) {
		DrawHelper.drawAnimationAt(view, graphics, x, y, false, false);
	}

	public final void update(Vector enemies, Vector items, boolean suppressed) {
		if (!isAnimationDone()) {
			view.update(false);
		}
		if (!enemies.isEmpty()) {
			for (int i = 0; i < enemies.size(); i++) {
				BaseSprite element = (BaseSprite) enemies.elementAt(i);
				// Hits build up across updates. An element joins at most once, and only while its
				// health is above zero and its x lies inside the area.
				if (element.getHealth() <= 0 || hits.contains(element) || !isInArea(element.getPosX())) {
					continue;
				}
				hits.addElement(element);
			}
		}
		if (!items.isEmpty()) {
			for (int i = 0; i < items.size(); i++) {
				GameItem element = (GameItem) items.elementAt(i);
				if (element.getHealth() <= 0 || hits.contains(element) || !isInArea(element.getX())) {
					continue;
				}
				hits.addElement(element);
			}
		}
		// An attacker whose health has run out is dropped, and with no attacker no damage is dealt.
		if (attacker != null && attacker.getHealth() <= 0) {
			attacker = null;
		}
		// Only the first hit takes damage, on the single frame equal to impactHitFrame. With damage
		// 30, a target at 100 drops to 70. The attacker is released on every update that has hits,
		// whatever the frame.
		if (hits != null && !hits.isEmpty() && attacker != null && 0 < hits.size()) {
			Target first = (Target) hits.elementAt(0);
			if (view.getFrame() == GameConfig.impactHitFrame) {
				first.setHealth(first.getHealth() - damage);
				if (first instanceof BaseSprite) {
					first.setHitEffect(hitEffect);
				}
			}
			attacker.setPending(false);
		}
	}

	/**
	 * Both bounds are inclusive and relative to this.x. With x 100, area x -20 and width 40, the
	 * range is 80 to 120.
	 */
	private boolean isInArea(int x) {
		return x >= this.x + area.getX() && x <= this.x + area.getX() + area.getWidth();
	}
}
