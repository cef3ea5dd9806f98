package com.velvatra.ahocorasick.trie.handler;

import com.velvatra.ahocorasick.trie.Emit;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract helper class for stateful emit handler implementations.
 */
public abstract class AbstractStatefulEmitHandler implements StatefulEmitHandler {

	private final List<Emit> emits = new ArrayList<Emit>();

	/**
	 * Add a emit result to this handler.
	 * 
	 * @param emit result
	 */
	public void addEmit(final Emit emit) {
		emits.add(emit);
	}

	@Override
	public List<Emit> getEmits() {
		// Returns the live backing list, not a copy, so emits added later show up in it.
		return emits;
	}
}
