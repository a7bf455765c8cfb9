package game;

import com.appon.util.Record;
import com.appon.util.RecordFactory;

/**
 * Factory for game records; type 0 yields an {@link IntegerRecord}.
 */
public final class ObjectFactory extends RecordFactory {
    private static ObjectFactory instance;

    private ObjectFactory() {
    }

    /**
     * The instance is created on the first call, and every later call returns that same instance.
     */
    public static ObjectFactory getInstance() {
        if (instance == null) {
            instance = new ObjectFactory();
        }
        return instance;
    }

    /**
     * Creates the record for the given type, or null for unknown types.
     */
    @Override
    public final Record createObject(int index, int size, int file) {
        // Only index 0 is recognised; size and file are ignored.
        if (index == 0)
            return new IntegerRecord();
        return null;
    }
}
