// Replaces the maker's menu-form runtime class menu.MenuForm: the root of a form loaded by UiFactory.createForm, and
// the plain container control inside one.
package menu;

import java.util.Vector;

import widgets.ImageControl;

public final class MenuForm extends UiScreen {

	/** Focuses the control at that place among the form's focusable ones; -1 focuses none. */
	public final void setSelectedIndex(int index) {
		Vector list = focusables();
		focus = index >= 0 && index < list.size() ? (ImageLayer) list.elementAt(index) : null;
	}

	/** Presses the control as if it had been tapped, for the soft key that stands for it. */
	public final void triggerControl(int key, ImageControl control) {
		if (active && control != null) {
			press(control);
		}
	}

	/** Holds back the layouts that UiFactory.refresh asks for until endUpdate. */
	public final void beginUpdate() {
		updating = true;
	}

	public final void endUpdate() {
		updating = false;
		if (layoutPending) {
			layoutPending = false;
			layout(this);
		}
	}
}
