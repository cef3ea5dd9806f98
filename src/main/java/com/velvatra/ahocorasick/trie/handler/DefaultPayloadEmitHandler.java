package com.velvatra.ahocorasick.trie.handler;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.ahocorasick.trie.PayloadEmit;

import java.util.ArrayList;
import java.util.List;

/**
 * The default {@link StatefulPayloadEmitHandler} implementation, which stores all {@link PayloadEmit} objects in a list.
 * The stored emits can be obtained afterwards via {@link StatefulPayloadEmitHandler#getEmits()}.
 *
 * @param <T> the type of payload attached to each emit
 */
public class DefaultPayloadEmitHandler<T> implements StatefulPayloadEmitHandler<T> {

	private final List<PayloadEmit<T>> emits;

	/**
	 * Construct the default stateful payload emit handler.
	 */
	public DefaultPayloadEmitHandler() {
		AppMethodBeat.i(19505);
		this.emits = new ArrayList<PayloadEmit<T>>();
		AppMethodBeat.o(19505);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onEmit(final PayloadEmit<T> emit) {
		AppMethodBeat.i(19507);
		emits.add(emit);
		AppMethodBeat.o(19507);
		// Always true: collecting never cuts parsing short, so every match is kept together with
		// its payload.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<PayloadEmit<T>> getEmits() {
		// The live list is returned, so callers share it with this handler.
		return emits;
	}
}
