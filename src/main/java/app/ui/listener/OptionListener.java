package app.ui.listener;

/**
 * Told which option of a two-button bar was chosen: 0 for the left one, 1 for the right one.
 */
public interface OptionListener {

	void onOptionSelected(int option);
}
