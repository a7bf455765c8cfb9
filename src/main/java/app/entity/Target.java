package app.entity;

import app.element.Animation;

/**
 * What a behaviour can hit or shoot from: arena sprites, lanes and field items. The health is
 * in fixed point with 14 fraction bits. Pending marks a shooter whose hit has not landed
 * yet; active marks a shooter whose swing has reached the moment the hit lands.
 */
public interface Target {
	long getHealth();

	void setHealth(long health);

	int getX();

	int getY();

	int getWidth();

	int getHeight();

	boolean isPending();

	void setPending(boolean pending);

	boolean isActive();

	void setHitEffect(Animation effect);
}
