package com.velvatra.ahocorasick.trie.handler;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.ahocorasick.trie.Emit;

import java.util.ArrayList;
import java.util.List;

/**
 * The default {@link StatefulEmitHandler} implementation, which stores all {@link Emit} objects in a list.
 * The stored emits can be obtained afterwards via {@link StatefulEmitHandler#getEmits()}.
 */
public class DefaultEmitHandler implements StatefulEmitHandler {

	private final List<Emit> emits;

	/**
	 * Construct the default stateful emit handler.
	 */
	public DefaultEmitHandler() {
		AppMethodBeat.i(19502);
		this.emits = new ArrayList<Emit>();
		AppMethodBeat.o(19502);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onEmit(final Emit emit) {
		AppMethodBeat.i(19504);
		emits.add(emit);
		AppMethodBeat.o(19504);
		// Always true, so parsing never stops early and every match is collected.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Emit> getEmits() {
		// Returns the live list, not a copy. Callers share it with this handler.
		return emits;
	}
}
