/*
 * Builds one shared instance on first use. createObject maps each stored type id to an empty
 * object that its load() then fills; any id not listed gives null.
 */
package app.element;

import com.appon.util.ObjectSerializer;
import com.appon.util.Serializable;

/**
 * Makes the empty element-layer object for a stored type id.
 */
public final class ElementSerializer extends ObjectSerializer {
	private static ElementSerializer instance;

	private ElementSerializer() {
	}

	public static ElementSerializer getInstance() {
		if (instance == null) {
			instance = new ElementSerializer();
		}
		return instance;
	}

	public final Serializable createObject(int typeId) {
		switch (typeId) {
			case 2000:
				return new Animation();
			case 2001:
				return new ElementGroup();
			case 2002:
				return new ElementPage();
			case 2003:
				return new ElementList();
			case 2014:
				// The -1 is replaced when Element.load reads the stored id.
				return new ModuleElement(-1);
			case 2018:
				return new TriangleElement(-1);
			case 2019:
				return new RectElement(-1);
		}
		return null;
	}
}
