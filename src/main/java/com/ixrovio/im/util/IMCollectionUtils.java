/*
 * Turns Android SparseArray contents into new containers that keep ascending key order. Both
 * helpers return null for null input. Otherwise they only read the source and fill a new container
 * sized to it.
 */
package com.ixrovio.im.util;

import android.util.SparseArray;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;

/**
 * <p>集合的工具类。</p>
 *
 *
 */
public class IMCollectionUtils {

    /**
     * Keeps the values and drops the keys, e.g. {5:a, 2:b} gives [b, a].
     */
    public static <C> ArrayList<C> toArrayList(SparseArray<C> rawSparseArray) {
        AppMethodBeat.i(11871);
        if (rawSparseArray == null) {
            AppMethodBeat.o(11871);
            return null;
        }

        ArrayList<C> targetArrayList = new ArrayList<>(rawSparseArray.size());

        for (int index = 0; index < rawSparseArray.size(); index++) {
            targetArrayList.add(rawSparseArray.valueAt(index));
        }

        AppMethodBeat.o(11871);
        return targetArrayList;
    }

    /**
     * Shallow copy: each key is put with the same value reference, so a change to a value object
     * shows in both arrays.
     */
    public static <C> SparseArray<C> copySparseArray(SparseArray<C> rawSparseArray) {
        AppMethodBeat.i(11872);
        if (rawSparseArray == null) {
            AppMethodBeat.o(11872);
            return null;
        }

        SparseArray<C> targetSparseArray = new SparseArray<>(rawSparseArray.size());

        for (int index = 0; index < rawSparseArray.size(); index++) {
            targetSparseArray.put(rawSparseArray.keyAt(index), rawSparseArray.valueAt(index));
        }

        AppMethodBeat.o(11872);
        return targetSparseArray;
    }

}
