/*
 * Holds an ordered list of Animation objects that is written to and read from a byte stream
 * through ObjectSerializer. Entries are read by index. copyAnimation returns the result of the
 * stored animation's own copy method instead of the stored object.
 */
package app.element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.appon.util.ObjectSerializer;

public final class ElementList implements com.appon.util.Serializable {
	private Vector animations;

	public ElementList() {
		animations = new Vector();
	}

	public final int size() {
		return animations.size();
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1,
	 * and the cast fails if an entry is not an Animation.
	 */
	public final Animation get(int index) {
		return (Animation) animations
				.elementAt(index);
	}

	public final byte[] save() throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		ObjectSerializer.serialize(animations,
				byteOutputStream);
		byteOutputStream.flush();
		byte[] output = byteOutputStream.toByteArray();
		byteOutputStream.close();
		return output;
	}

	/** Returns a copy of the animation at the given index. */
	public final Animation copyAnimation(int index) {
		return get(index).copy();
	}

	/**
	 * The whole list is replaced by the deserialized one, the given stream is closed, and the
	 * method always returns null.
	 */
	public final ByteArrayInputStream load(ByteArrayInputStream byteInputStream)
			throws IOException {
		animations = (Vector) ObjectSerializer.deserialize(byteInputStream,
				ElementSerializer.getInstance());
		byteInputStream.close();
		return null;
	}

	public final int getTypeId() {
		return 2003;
	}
}
