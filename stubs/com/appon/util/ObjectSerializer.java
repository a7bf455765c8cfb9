// Replaces the maker's com.appon.util.ObjectSerializer: writes and reads Vector, Boolean, Integer, int[], null and
// Serializable values; a subclass recreates Serializable objects by type id.
package com.appon.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import data.StreamUtil;

public class ObjectSerializer {
	private static final int NULL = 0;
	private static final int VECTOR = 1;
	private static final int BOOLEAN = 2;
	private static final int INTEGER = 3;
	private static final int INT_ARRAY = 4;
	private static final int OBJECT = 5;

	protected ObjectSerializer() {
	}

	/** The empty object for a type id; its load() then reads it. */
	public Serializable createObject(int typeId) {
		return null;
	}

	public static void serialize(Object value, OutputStream out) throws IOException {
		if (value == null) {
			StreamUtil.writeInt(out, NULL, 1);
		} else if (value instanceof Vector) {
			Vector v = (Vector) value;
			StreamUtil.writeInt(out, VECTOR, 1);
			StreamUtil.writeInt(out, v.size(), 2);
			for (int i = 0; i < v.size(); i++) {
				serialize(v.elementAt(i), out);
			}
		} else if (value instanceof Boolean) {
			StreamUtil.writeInt(out, BOOLEAN, 1);
			StreamUtil.writeInt(out, ((Boolean) value).booleanValue() ? 1 : 0, 1);
		} else if (value instanceof Integer) {
			StreamUtil.writeInt(out, INTEGER, 1);
			StreamUtil.writeSignedInt(out, ((Integer) value).intValue(), 4);
		} else if (value instanceof int[]) {
			int[] a = (int[]) value;
			StreamUtil.writeInt(out, INT_ARRAY, 1);
			StreamUtil.writeInt(out, a.length, 2);
			for (int i = 0; i < a.length; i++) {
				StreamUtil.writeSignedInt(out, a[i], 4);
			}
		} else {
			// Each object carries its length, so it is read back from a stream of its own.
			Serializable s = (Serializable) value;
			byte[] data = s.save();
			StreamUtil.writeInt(out, OBJECT, 1);
			StreamUtil.writeInt(out, s.getTypeId(), 2);
			StreamUtil.writeInt(out, data.length, 4);
			out.write(data);
		}
	}

	public static Object deserialize(InputStream in, ObjectSerializer factory) {
		try {
			switch (StreamUtil.readInt(in, 1)) {
				case VECTOR: {
					int n = StreamUtil.readInt(in, 2);
					Vector v = new Vector(n);
					for (int i = 0; i < n; i++) {
						v.addElement(deserialize(in, factory));
					}
					return v;
				}
				case BOOLEAN:
					return new Boolean(StreamUtil.readInt(in, 1) != 0);
				case INTEGER:
					return new Integer(StreamUtil.readSignedInt(in, 4));
				case INT_ARRAY: {
					int[] a = new int[StreamUtil.readInt(in, 2)];
					for (int i = 0; i < a.length; i++) {
						a[i] = StreamUtil.readSignedInt(in, 4);
					}
					return a;
				}
				case OBJECT: {
					Serializable s = factory.createObject(StreamUtil.readInt(in, 2));
					byte[] data = new byte[StreamUtil.readInt(in, 4)];
					in.read(data, 0, data.length);
					s.load(new ByteArrayInputStream(data));
					return s;
				}
				default:
					return null;
			}
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}
}
