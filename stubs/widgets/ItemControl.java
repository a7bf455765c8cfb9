// Replaces the maker's menu-form runtime control widgets.ItemControl: an item of a menu shown by its images.
package widgets;

import menu.ImageLayer;

public final class ItemControl extends ImageLayer {
}
