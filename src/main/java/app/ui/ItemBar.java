package app.ui;

import core.Actor;
import game.GameConfig;
import game.LevelData;
import app.ui.listener.OptionListener;

import javax.microedition.lcdui.Graphics;

/**
 * Row of actors drawn near the bottom of the screen. Slots fill in as their animations become
 * ready.
 */
public final class ItemBar implements OptionListener {

	private int startX = GameConfig.itemBarX;
	private int baseY = GameConfig.itemBarY;
	private Actor[] slots;
	private int visibleCount = 3;
	private int firstVisible;

	public ItemBar() {
	}

	public final void reset() {
		firstVisible = 0;
		slots = new Actor[GameConfig.enemyTypeCount];

		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}

		if (slots.length >= visibleCount) {
			// Only the last 3 slots are drawn. For example, with enemyTypeCount 5, firstVisible is 2.
			firstVisible = slots.length - visibleCount;
		} else {
			firstVisible = 0;
		}
	}

	public final void paint(Graphics g) {
		int currentX = startX;

		for (int i = firstVisible; i < slots.length; i++) {
			if (slots[i] != null) {
				int poseWidth = GameConfig.enemyResources[i].frameWidth(slots[i].getAnimationIndex());
				// Each actor is drawn at its centre. With startX 10 and widths 40 and 60, the
				// centres are at 30 and 90.
				currentX += (poseWidth >> 1);
				slots[i].paint(g, currentX, GameConfig.screenHeight - baseY, 0, true);
				currentX += (startX + (GameConfig.enemyResources[i]
						.frameWidth(slots[i].getAnimationIndex()) >> 1));

			}
		}
	}

	// Creates actors for empty slots whose animation is ready.
	public final void update() {
		int[] ids = GameConfig.enemyTypes;
		for (int i = 0; i < slots.length; i++) {
			// enemyResources and enemyTypes need at least slots.length entries. A slot gets its actor
			// once and keeps it.
			if (slots[i] == null && GameConfig.enemyResources[i] != null) {
				if (GameConfig.enemyResources[i].isReady()) {
					slots[i] = new Actor(GameConfig.enemyResources[i],LevelData.actorAnimations[ids[i]]);
				
					slots[i].start();

				}
			}
		}
	}

	public final void onOptionSelected(int index) {

	}
}
