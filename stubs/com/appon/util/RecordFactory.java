// Replaces the maker's com.appon.util.RecordFactory: makes the empty record for a stored record index.
package com.appon.util;

public abstract class RecordFactory {
	public abstract Record createObject(int index, int size, int file);
}
