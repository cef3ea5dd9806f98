package com.velvatra.ahocorasick.util;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class which removes elements from a list which match a given predicate.
 */
public class ListElementRemoval {

	/**
	 * Find all elements of a list which match the given predicate, and then remove them from the list.
	 *
	 * @param list      the list being searched and modified
	 * @param predicate the predicate to test.
	 * @param <T>       The type of elements in the list.
	 */
	public static <T> void removeMatching(final List<T> list, final RemoveElementPredicate<T> predicate) {
		AppMethodBeat.i(19528);
		// Survivors are copied out first, so nothing is removed from the list while it is being
		// iterated.
		List<T> tmp = new ArrayList<T>(list.size());
		for (T item : list) {
			if (!predicate.test(item)) {
				tmp.add(item);
			}
		}
		// Order is kept: [a, b, c] with b matching becomes [a, c]. The list must support clear and
		// addAll.
		list.clear();
		list.addAll(tmp);
		AppMethodBeat.o(19528);
	}

	/**
	 * Represents a predicate (boolean-valued function) of one argument.
	 *
	 * @param <T> the type of the input to this predicate
	 */
	public interface RemoveElementPredicate<T> {

		/**
		 * Evaluate this predicate on the given argument.
		 *
		 * @param input the input to test
		 * @return <code>true</code> if the input matches the predicate
		 */
		boolean test(T input);

	}
}
