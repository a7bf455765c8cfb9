// Replaces the maker's com.appon.util.CollectionStorage, used as the shared list of things drawn
// each frame; add keeps it in getSortY order so that lower items paint over higher ones.
package com.appon.util;

import app.engine.Renderable;

import java.util.Vector;

public final class CollectionStorage {
	private static final Vector items = new Vector();

	public static Vector getItems() {
		return items;
	}

	/** Inserts after every item whose sort y is not greater, so equal items keep their order. */
	public static void add(Object item) {
		int sortY = ((Renderable) item).getSortY();
		int i = items.size();
		while (i > 0 && ((Renderable) items.elementAt(i - 1)).getSortY() > sortY) {
			i--;
		}
		items.insertElementAt(item, i);
	}
}
