// Replaces the maker's menu-form runtime control widgets.StatsPanel: tabs, one page (ValueControl) of which shows at
// a time under the captions of all; pressing a caption shows its page.
package widgets;

import menu.ImageLayer;
import menu.UiScreen;

public final class StatsPanel extends UiScreen {
	private ValueControl selected;

	/** The page showing; the first until a caption is pressed. */
	public final ImageLayer getSelected() {
		if (selected == null && !children.isEmpty()) {
			select((ValueControl) children.elementAt(0));
		}
		return selected;
	}

	final void select(ValueControl page) {
		if (selected != null) {
			selected.getHolder().setSelected(false);
		}
		selected = page;
		page.getHolder().setSelected(true);
	}
}
