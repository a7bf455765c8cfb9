/*
 * Save writes the int as an Integer through ObjectSerializer, and load reads it back the same way,
 * so both sides depend on that one format. The version stays 0.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.appon.util.ObjectSerializer;
import com.appon.util.Storable;

/**
 * Stores one int through ObjectSerializer as an Integer object.
 */
public final class IntegerRecord implements Storable {

	private int value = 0;

	public final byte[] save() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectSerializer.serialize(new Integer(value), baos);
		return baos.toByteArray();
	}

	/**
	 * Returns null rather than a stream. Stored data that is not an Integer fails the cast.
	 */
	public final ByteArrayInputStream load(ByteArrayInputStream bais) {
		value = ((Integer) ObjectSerializer.deserialize(bais, null)).intValue();
		return null;
	}

	public final int getVersion() {
		return 0;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
