package com.velvatra.ahocorasick.trie.handler;

import com.velvatra.ahocorasick.trie.PayloadEmit;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract helper class for stateful {@link PayloadEmit} handler implementations.
 *
 * @param <T> the type of payload attached to each emit
 */
public abstract class AbstractStatefulPayloadEmitHandler<T> implements StatefulPayloadEmitHandler<T> {

	/**
	 * Kept in insertion order. Subclasses add to it through addEmit.
	 */
	private final List<PayloadEmit<T>> emits = new ArrayList<PayloadEmit<T>>();

	/**
	 * Add an emit result to this handler.
	 *
	 * @param emit result
	 */
	public void addEmit(final PayloadEmit<T> emit) {
		emits.add(emit);
	}

	@Override
	public List<PayloadEmit<T>> getEmits() {
		// The live list is returned, so callers see later additions and can change its contents.
		return emits;
	}
}
