// Replaces the maker's menu-form runtime control widgets.ValueControl: a page of a StatsPanel, with the caption
// (its holder) that shows it.
package widgets;

import menu.ImageLayer;
import menu.UiScreen;

public final class ValueControl extends UiScreen {
	private TextLabel holder = new TextLabel();

	public final TextLabel getHolder() {
		return holder;
	}

	/** The caption always; the rest while this page is the one showing. */
	protected boolean isLive(ImageLayer child) {
		return ((StatsPanel) parent).getSelected() == this || child == holder;
	}

	protected boolean consume(ImageLayer control) {
		if (control != holder) {
			return false;
		}
		((StatsPanel) parent).select(this);
		return true;
	}
}
