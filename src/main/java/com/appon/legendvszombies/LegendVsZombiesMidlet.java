package com.appon.legendvszombies;

import game.GameCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the one canvas, shows it, and owns the saved game.
public final class LegendVsZombiesMidlet extends MIDlet {

	private static LegendVsZombiesMidlet	instance;

	public LegendVsZombiesMidlet()
	{
		instance = this;
	}

	public static LegendVsZombiesMidlet getInstance()
	{
		return instance;
	}

	protected final void startApp()
	{
		// startApp runs again on resume; the canvas keeps its own state, so it is made once.
		if (GameCanvas.getInstance() == null) {
			Display.getDisplay(this).setCurrent(new GameCanvas());
		}
	}

	protected final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}

	public static void saveGame()
	{
	}
}
