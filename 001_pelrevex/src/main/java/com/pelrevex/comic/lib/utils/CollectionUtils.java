/*
 * Null-tolerant checks on collections, so callers need no separate null test before asking for
 * emptiness or size.
 */
package com.pelrevex.comic.lib.utils;

import java.util.Collection;

public class CollectionUtils {
    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns the size of a collection, zero if it is null.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
