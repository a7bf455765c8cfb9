// Replaces the maker's com.appon.util.Record: a stored record as a RecordFactory creates it.
package com.appon.util;

public interface Record {
}
