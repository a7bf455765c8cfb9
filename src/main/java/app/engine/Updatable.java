package app.engine;

import java.util.Vector;

// A unit moved once per game tick: busy is the hero's busy flag, behaviors the shared hit list,
// powers the hero's running powers (null for enemies), then the opposing sprites and items.
public interface Updatable {
	void update(boolean busy, Vector behaviors, Vector powers, Vector opponents, Vector opponentItems);
}
