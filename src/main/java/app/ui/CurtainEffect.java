package app.ui;

import game.GameConfig;

import javax.microedition.lcdui.Graphics;

/**
 * Two black bars of curtainHeight that move apart by speed on each update.
 */
public final class CurtainEffect {
	/**
	 * Starts at 0, so the top bar begins flush with the top of the screen.
	 */
	private int topEdge;

	private int bottomEdge;
	private int barHeight;
	private int speed;

	public CurtainEffect() {
		barHeight = GameConfig.curtainHeight;
		speed = GameConfig.curtainSpeed;
		bottomEdge = GameConfig.screenHeight - barHeight;
	}

	public final void paint(Graphics canvas) {
		canvas.setColor(0x000000);
		canvas.fillRect(0, topEdge, GameConfig.screenWidth, barHeight);
		canvas.fillRect(0, bottomEdge, GameConfig.screenWidth, barHeight);
	}

	// Moves the top bar up and the bottom bar down.
	public final void update() {
		bottomEdge += speed;
		topEdge -= speed;
	}

	// Returns whether the bottom bar has moved below the screen.
	public final boolean isFinished() {
		// Both bars move the same distance, so the top bar leaves the screen at the same time.
		// With a speed of 0 this never becomes true.
		if (this.bottomEdge > GameConfig.screenHeight) {
			return true;
		} else {
			return false;
		}
	}
}
