/*
 * Static list helpers that never throw on null or out-of-range input; every accessor goes through
 * isEmpty or size, so null and empty lists behave alike.
 */
package com.ixrovio.live.utils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

public class ListUtil {

    /**
     * List是否为空
     * <p>
     * 注意 List为NULL也认为是空
     */
    public static boolean isEmpty(List<?> list) {
        AppMethodBeat.i(28420);
        boolean isEmpty = list == null || list.isEmpty();
        AppMethodBeat.o(28420);
        return isEmpty;
    }

    /**
     * List是否不为空
     * <p>
     * 注意 List为NULL也认为是空
     */
    public static boolean isNotEmpty(List<?> list) {
        AppMethodBeat.i(28421);
        boolean isNotEmpty = !isEmpty(list);
        AppMethodBeat.o(28421);
        return isNotEmpty;
    }

    /**
     * 获取List的长度
     * <p>
     * 注意 List为NULL时长度为0
     */
    public static int size(List<?> list) {
        AppMethodBeat.i(28422);
        int size = list == null ? 0 : list.size();
        AppMethodBeat.o(28422);
        return size;
    }

    /**
     * 获取第一个元素
     */
    public static <T> T first(List<T> list) {
        AppMethodBeat.i(28423);
        // A null result is ambiguous: it means either an empty list or a null first element.
        T t = isEmpty(list) ? null : list.get(0);
        AppMethodBeat.o(28423);
        return t;
    }

    /**
     * 获取最后一个元素
     */
    public static <T> T last(List<T> list) {
        AppMethodBeat.i(28424);
        // size() - 1 cannot be -1 here because isEmpty has already ruled out size 0.
        T t = isEmpty(list) ? null : list.get(list.size() - 1);
        AppMethodBeat.o(28424);
        return t;
    }

    /**
     * 安全的获取列表元素, 越界时返回null
     */
    public static <T> T getOrNull(List<T> list, int position) {
        AppMethodBeat.i(28425);
        // Bounds are checked against size(list), which is 0 for null, so e.g. position 0 on a null
        // or empty list returns null.
        if (position < 0 || position >= size(list)) {
            AppMethodBeat.o(28425);
            return null;
        } else {
            T t = list.get(position);
            AppMethodBeat.o(28425);
            return t;
        }
    }

}
