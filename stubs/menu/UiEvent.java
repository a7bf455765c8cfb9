// Replaces the maker's menu-form runtime class menu.UiEvent: what a form tells its listener (type 4: a control was
// pressed).
package menu;

public final class UiEvent {
	private int type;
	private ImageLayer source;

	UiEvent(int type, ImageLayer source) {
		this.type = type;
		this.source = source;
	}

	public final int getType() {
		return type;
	}

	public final ImageLayer getSource() {
		return source;
	}
}
