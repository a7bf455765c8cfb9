package app.entity;

import app.element.Animation;

/**
 * What a behaviour can hit or shoot from: arena sprites, lanes and field items. The timer is the
 * health, in fixed point with 14 fraction bits. Pending marks a shooter whose hit has not landed
 * yet; active marks a shooter whose swing has reached the moment the hit lands.
 */
public interface Target {
	long getTimer();

	void setTimer(long health);

	int getX();

	int getY();

	int getWidth();

	int getHeight();

	boolean isPending();

	void setEngaged(boolean pending);

	boolean isActive();

	void setHitEffect(Animation effect);
}
