package app.element;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads .effect data: one version byte, then the ElementList as its save() writes it. Module
 * elements take their sheets from the ImageCache slots they name, so those must be cached first.
 */
public final class EffectLoader {
	private EffectLoader() {
	}

	public static ElementList load(byte[] data) throws IOException {
		ElementUtil.version = data[0];
		ElementList list = new ElementList();
		list.load(new ByteArrayInputStream(data, 1, data.length - 1));
		return list;
	}

	/** Searches every page of every group of every animation; null when no element has that id. */
	public static Element findElement(ElementList list, int id) {
		for (int a = 0; a < list.size(); a++) {
			Vector groups = list.get(a).getGroups();
			for (int i = 0; i < groups.size(); i++) {
				Vector pages = ((ElementGroup) groups.elementAt(i)).getPages();
				for (int j = 0; j < pages.size(); j++) {
					Vector slots = ((ElementPage) pages.elementAt(j)).getSlots();
					for (int k = 0; k < slots.size(); k++) {
						Element e = (Element) slots.elementAt(k);
						if (e.getId() == id) {
							return e;
						}
					}
				}
			}
		}
		return null;
	}
}
