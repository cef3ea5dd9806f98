/*
 * Null-tolerant emptiness checks for collections and maps, plus an index bounds check that builds
 * on the collection check.
 */
package com.velvatra.util.base;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.Collection;
import java.util.Map;

/**
 * List操作工具类
 */
public class ListUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        AppMethodBeat.i(15974);
        boolean empty = collection == null || collection.isEmpty();
        AppMethodBeat.o(15974);
        return empty;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        AppMethodBeat.i(15976);
        boolean empty = map == null || map.isEmpty();
        AppMethodBeat.o(15976);
        return empty;
    }

    public static boolean isValidIndex(Collection<?> collection, int index) {
        AppMethodBeat.i(15978);
        if (isEmpty(collection)) {
            AppMethodBeat.o(15978);
            return false;
        } else {
            boolean valid;
            // Half-open range: for size 3, indexes 0 to 2 are valid while 3 and -1 are not. A null
            // or empty collection is rejected before size is read.
            if (index >= 0 && index < collection.size()) {
                valid = true;
            } else {
                valid = false;
            }

            AppMethodBeat.o(15978);
            return valid;
        }
    }
}
