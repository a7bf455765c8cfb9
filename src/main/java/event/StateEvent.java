package event;

/**
 * Carries the state a unit's owner was in when a placement started.
 */
public final class StateEvent {

	private int value;

	public final void setValue(int value) {
		this.value = value;
	}
}
