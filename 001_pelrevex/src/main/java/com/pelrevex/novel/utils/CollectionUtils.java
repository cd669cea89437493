package com.pelrevex.novel.utils;

import android.support.annotation.Nullable;

import java.util.Collection;

public class CollectionUtils {
    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Returns the size of a collection, returning zero if the collection is null.
     * @param collection The collection whose size is required
     */
    public static int size(@Nullable Collection<?> collection) {
        return (collection == null ? 0 : collection.size());
    }

}
