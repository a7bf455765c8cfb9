// Replaces the maker's com.appon.util.Storable: a record that writes itself to bytes and reads them back.
package com.appon.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public interface Storable extends Record {
	byte[] save() throws IOException;

	ByteArrayInputStream load(ByteArrayInputStream in);

	int getVersion();
}
