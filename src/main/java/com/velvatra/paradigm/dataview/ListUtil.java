/*
 * Null-tolerant list helpers. Both null and empty lists count as empty, and size returns 0 for
 * them. The element accessors return null instead of throwing on empty lists or bad indexes, so a
 * null result cannot tell a missing element from a stored null.
 */
package com.velvatra.paradigm.dataview;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.List;

/**
 * 列表操作帮助类
 */
public class ListUtil {

    /**
     * 判断列表是否为空
     */
    public static boolean isEmpty(List<?> list) {
        AppMethodBeat.i(19020);
        boolean z = list == null || list.isEmpty();
        AppMethodBeat.o(19020);
        return z;
    }

    /**
     * 判断列表是否不为空
     */
    public static boolean isNotEmpty(List<?> list) {
        AppMethodBeat.i(19021);
        boolean z = !isEmpty(list);
        AppMethodBeat.o(19021);
        return z;
    }

    /**
     * 返回列表的大小
     * 空(null)或空列表(empty)皆返回0
     */
    public static int size(List<?> list) {
        AppMethodBeat.i(19022);
        int size = list == null ? 0 : list.size();
        AppMethodBeat.o(19022);
        return size;
    }

    /**
     * 返回列表第一个元素
     */
    public static <T> T first(List<T> list) {
        AppMethodBeat.i(19023);
        Object obj = isEmpty(list) ? null : list.get(0);
        AppMethodBeat.o(19023);
        return (T) obj;
    }

    /**
     * 返回列表最后一个元素
     */
    public static <T> T last(List<T> list) {
        AppMethodBeat.i(19024);
        // size() - 1 is at least 0 here because the empty check comes first.
        Object obj = isEmpty(list) ? null : list.get(list.size() - 1);
        AppMethodBeat.o(19024);
        return (T) obj;
    }

    /**
     * 返回指定位置的元素
     */
    public static <T> T get(List<T> list, int index) {
        AppMethodBeat.i(19025);
        // size(list) is 0 for null, so every index fails this check. Example: index 3 on a list of
        // size 3 returns null.
        if (index < 0 || index >= size(list)) {
            AppMethodBeat.o(19025);
            return null;
        }
        T t = list.get(index);
        AppMethodBeat.o(19025);
        return t;
    }

}
