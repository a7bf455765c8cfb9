/*
 * Counts whole seconds in fixed point. Each tick adds one unit until the duration is reached, so a
 * 3-second timer holds 49152 and expires after three ticks.
 */
package app.arena;

public final class FixedTimer {

	private long elapsed;
	private long duration;

	// Fixed-point: one whole unit is 1 << 14.
	public FixedTimer(int durationSeconds) {
		duration = durationSeconds << 14;
	}

	public final void tick() {
		if (elapsed < duration) {
			elapsed += 16384;
		}
	}

	public final boolean isExpired() {
		return elapsed >= duration;
	}

	public final long getDuration() {
		return duration;
	}

	public final long getElapsed() {
		return elapsed;
	}

	public final void reset(int value) {
		elapsed = 0;
	}
}
