/*
 * Trap-strike actor that plays one animation at a point. On each update it adds every sprite that
 * still has health and overlaps the strike area to a hit list that grows across updates, skipping
 * kind 5 sprites. It stores no damage or attacker, so its only effect on hit sprites is their
 * visibility: visible while the animation runs, hidden once it is done.
 */
package app.arena;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.element.Element;
import app.element.EffectLoader;
import app.element.ElementList;
import app.entity.Target;
import app.ui.DrawHelper;
import game.GameConfig;

public final class ProjectileBehavior extends BaseActor {
	private Vector hits;
	private Element area;

	public ProjectileBehavior() {
	}

	public final void init(ElementList effects, int x, int y, long damage, Target attacker, int aux) {
		this.effects = effects;
		try {
			view = effects.copyAnimation(GameConfig.trapStrikeAnimId);
			view.reset();
		} catch (Exception e) {
		}
		this.x = x;
		this.y = y;
		hits = new Vector();
		// The area rectangle is relative to x and comes from the same effects list the animation
		// was copied from.
		area = EffectLoader.findElement(this.effects, GameConfig.trapStrikeAreaId);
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
				// Kind 5 sprites, sprites whose health is used up and sprites already hit are
				// skipped.
				if ((element instanceof BaseSprite && element.getKind() == 5) || element.getHealth() <= 0
						|| hits.contains(element)) {
					continue;
				}
				// Example: a strike at x 100 with area x -20 and width 40 covers 80 to 120. A
				// sprite at 130 with halfWidth 20 spans 110 to 130, and its left edge falls inside
				// that range, so it overlaps. The last two tests catch an area narrower than the
				// sprite.
				int position = element.getPosX();
				int halfWidth = element.getHalfWidth();
				// the sprite spans [position - halfWidth, position]; test it against the hit area
				boolean overlap = position - halfWidth >= x + area.getX() && position - halfWidth <= x + area.getX() + area.getWidth()
						|| position >= x + area.getX() && position <= x + area.getX() + area.getWidth()
						|| x + area.getX() >= position - halfWidth && x + area.getX() <= position
						|| x + area.getX() + area.getWidth() >= position - halfWidth && x + area.getX() + area.getWidth() <= position;
				if (overlap) {
					hits.addElement(element);
				}
			}
		}
		// Visibility is set again on every update, so hit sprites reappear only while the
		// animation has frames left.
		if (hits != null && !hits.isEmpty()) {
			for (int i = 0; i < hits.size(); i++) {
				Target element = (Target) hits.elementAt(i);
				if (!(element instanceof BaseSprite)) {
					continue;
				}
				BaseSprite sprite = (BaseSprite) element;
				if (view.getFrame() < view.getFrameCount()) {
					sprite.setVisible(true);
				} else {
					sprite.setVisible(false);
				}
			}
		}
	}
}
