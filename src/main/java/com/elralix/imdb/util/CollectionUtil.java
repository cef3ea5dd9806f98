/*
 * Emptiness check in which a null collection counts as empty.
 */
package com.elralix.imdb.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
