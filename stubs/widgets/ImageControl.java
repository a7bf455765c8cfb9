// Replaces the maker's menu-form runtime control widgets.ImageControl: a control showing an image (on its
// background), often a button.
package widgets;

import menu.ImageLayer;

public final class ImageControl extends ImageLayer {
}
