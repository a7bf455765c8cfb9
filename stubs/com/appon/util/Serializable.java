// Replaces the maker's com.appon.util.Serializable: an object that ObjectSerializer writes as its type id and save() bytes.
package com.appon.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public interface Serializable {
	byte[] save() throws IOException;

	ByteArrayInputStream load(ByteArrayInputStream in) throws IOException;

	int getTypeId();
}
