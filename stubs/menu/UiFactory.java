// Replaces the maker's menu-form runtime class menu.UiFactory: loads a form from its .menuex text, and the static
// helpers that the screens call on forms and controls.
//
// A .menuex file is plain text, one control a line, the root first; a line starting with # is a comment:
//   <type> <id> <parent id, or - for the root> <x> <y> <width> <height> [key=value ...]
// Place and size are in the design size given to createForm (360 x 640), relative to the parent; a width or height
// of 0 takes the content's size (its images, or a custom control's own size). Types: form (MenuForm), label
// (TextLabel), field (TextField), image (ImageControl), item (ItemControl), anim (AnimatedLayer), tabs (StatsPanel),
// tab (ValueControl: a page of the tabs control it is in), custom (the widgets.Drawable subclass named by class=).
// Keys: color (hex RRGGBB background), alpha (0 to 254 blends that colour), img, bg and bgsel (ImageCache image slots
// of the image, the background, and the background while focused or pressed), font (ImageCache font slot), pal (font
// palette), btn=1 (takes the focus and the pointer and sends events), cap=x,y,w,h (a tab's caption, relative to its
// page; the look keys of a tab line are the caption's), frames=anim:count,... and fg (an anim's progress animations
// and bar colour), class=<a Drawable subclass with a public no-argument constructor>.
package menu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import widgets.AnimatedLayer;
import widgets.ImageControl;
import widgets.ItemControl;
import widgets.StatsPanel;
import widgets.TextField;
import widgets.TextLabel;
import widgets.ValueControl;

public final class UiFactory {

	private UiFactory() {
	}

	/** Builds the form from the cache's images and fonts, lays it out from the design size to the screen size. */
	public static MenuForm createForm(byte[] data, int designW, int designH, int screenW, int screenH, boolean touched) {
		MenuForm form = null;
		Hashtable index = new Hashtable();
		String text = new String(data);
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			Vector words = words(text.substring(start, end));
			start = end + 1;
			if (words.isEmpty() || ((String) words.elementAt(0)).startsWith("#")) {
				continue;
			}
			Hashtable keys = new Hashtable();
			for (int i = 7; i < words.size(); i++) {
				String word = (String) words.elementAt(i);
				int eq = word.indexOf('=');
				keys.put(word.substring(0, eq), word.substring(eq + 1));
			}
			ImageLayer c = create((String) words.elementAt(0), (String) keys.get("class"));
			c.id = Integer.parseInt((String) words.elementAt(1));
			c.designX = Integer.parseInt((String) words.elementAt(3));
			c.designY = Integer.parseInt((String) words.elementAt(4));
			c.designWidth = Integer.parseInt((String) words.elementAt(5));
			c.designHeight = Integer.parseInt((String) words.elementAt(6));
			ImageLayer look = c;
			if (c instanceof ValueControl) {
				look = ((ValueControl) c).getHolder();
				Vector r = split((String) keys.get("cap"), ',');
				look.id = c.id;
				look.button = true;
				look.designX = Integer.parseInt((String) r.elementAt(0));
				look.designY = Integer.parseInt((String) r.elementAt(1));
				look.designWidth = Integer.parseInt((String) r.elementAt(2));
				look.designHeight = Integer.parseInt((String) r.elementAt(3));
				add((UiScreen) c, look);
			}
			apply(c, look, keys);
			String parentId = (String) words.elementAt(2);
			if ("-".equals(parentId)) {
				form = (MenuForm) c;
			} else {
				add((UiScreen) index.get(new Integer(Integer.parseInt(parentId))), c);
			}
			index.put(new Integer(c.id), c);
		}
		form.designW = designW;
		form.designH = designH;
		form.screenW = screenW;
		form.screenH = screenH;
		form.touched = touched;
		form.index = index;
		form.layout(form);
		activate(form);
		return form;
	}

	private static ImageLayer create(String type, String className) {
		if (type.equals("form")) {
			return new MenuForm();
		} else if (type.equals("label")) {
			return new TextLabel();
		} else if (type.equals("field")) {
			return new TextField();
		} else if (type.equals("image")) {
			return new ImageControl();
		} else if (type.equals("item")) {
			return new ItemControl();
		} else if (type.equals("anim")) {
			return new AnimatedLayer();
		} else if (type.equals("tabs")) {
			return new StatsPanel();
		} else if (type.equals("tab")) {
			return new ValueControl();
		} else if (type.equals("custom")) {
			try {
				return (ImageLayer) Class.forName(className).newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("custom control " + className + ": " + e);
			}
		}
		throw new IllegalArgumentException("control type " + type);
	}

	private static void apply(ImageLayer c, ImageLayer look, Hashtable keys) {
		ImageCache cache = ImageCache.getInstance();
		for (Enumeration e = keys.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = (String) keys.get(key);
			if (key.equals("color")) {
				look.color = Integer.parseInt(value, 16);
			} else if (key.equals("alpha")) {
				look.alpha = Integer.parseInt(value);
			} else if (key.equals("img")) {
				look.image = cache.getImage(Integer.parseInt(value));
			} else if (key.equals("bg")) {
				look.background = cache.getImage(Integer.parseInt(value));
			} else if (key.equals("bgsel")) {
				look.selectedBackground = cache.getImage(Integer.parseInt(value));
			} else if (key.equals("font")) {
				look.font = cache.getFont(Integer.parseInt(value));
			} else if (key.equals("pal")) {
				look.palette = Integer.parseInt(value);
			} else if (key.equals("btn")) {
				c.button = value.equals("1");
			} else if (!key.equals("class") && !key.equals("cap")) {
				c.attribute(key, value);
			}
		}
	}

	private static void add(UiScreen parent, ImageLayer c) {
		parent.children.addElement(c);
		c.parent = parent;
	}

	private static Vector words(String line) {
		return split(line.replace('\t', ' ').replace('\r', ' '), ' ');
	}

	/** The non-empty parts of the text between the separators. */
	static Vector split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			if (end > start) {
				parts.addElement(text.substring(start, end));
			}
			start = end + 1;
		}
		return parts;
	}

	/** The control with the id in the form (the form itself included), or null. */
	public static ImageLayer findControl(ImageLayer form, int id) {
		if (form instanceof UiScreen && ((UiScreen) form).index != null) {
			return (ImageLayer) ((UiScreen) form).index.get(new Integer(id));
		}
		if (form.id == id) {
			return form;
		}
		if (form instanceof UiScreen) {
			Vector children = ((UiScreen) form).children;
			for (int i = 0; i < children.size(); i++) {
				ImageLayer c = findControl((ImageLayer) children.elementAt(i), id);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/** Drops the form's table of controls by id; later look-ups walk the form. */
	public static void release(MenuForm form) {
		form.index = null;
	}

	/** No control stays focused or pressed. */
	public static void resetSelection(MenuForm form) {
		form.focus = null;
		form.pressed = null;
	}

	/** The form takes input again, with the focus on its first control when keys are in use. */
	public static void activate(MenuForm form) {
		form.active = true;
		form.pressed = null;
		Vector list = form.focusables();
		form.focus = form.touched || list.isEmpty() ? null : (ImageLayer) list.elementAt(0);
	}

	/** The form ignores keys and pointer until activated. */
	public static void deactivate(MenuForm form) {
		form.active = false;
		form.pressed = null;
	}

	/** Lays the form out again after its controls changed. */
	public static void refresh(MenuForm form) {
		form.requestLayout();
	}

	/** Blinks the control a few times. */
	public static void play(ImageControl control) {
		control.blink = 24;
	}

	/** The control's x on the screen. */
	public static int getX(ImageLayer control) {
		int x = 0;
		for (ImageLayer c = control; c != null; c = c.parent) {
			x += c.x;
		}
		return x;
	}

	/** The control's y on the screen. */
	public static int getY(ImageLayer control) {
		int y = 0;
		for (ImageLayer c = control; c != null; c = c.parent) {
			y += c.y;
		}
		return y;
	}
}
