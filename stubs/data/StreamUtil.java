// Replaces the maker's data.StreamUtil: big-endian integers of 1 to 4 bytes, unsigned or signed.
package data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
	private StreamUtil() {
	}

	public static void writeInt(OutputStream out, int value, int bytes) throws IOException {
		for (int i = bytes - 1; i >= 0; i--) {
			out.write((value >> (i << 3)) & 0xFF);
		}
	}

	public static void writeSignedInt(OutputStream out, int value, int bytes) throws IOException {
		writeInt(out, value, bytes);
	}

	public static int readInt(InputStream in, int bytes) throws IOException {
		int value = 0;
		for (int i = 0; i < bytes; i++) {
			value = (value << 8) | (in.read() & 0xFF);
		}
		return value;
	}

	public static int readSignedInt(InputStream in, int bytes) throws IOException {
		int shift = 32 - (bytes << 3);
		return (readInt(in, bytes) << shift) >> shift;
	}
}
