// Replaces the maker's menu-form runtime interface menu.MenuScreen: the listener a form tells of its events.
package menu;

public interface MenuScreen {
	void handleEvent(UiEvent event);
}
