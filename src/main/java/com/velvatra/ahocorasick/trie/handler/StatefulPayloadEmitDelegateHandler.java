package com.velvatra.ahocorasick.trie.handler;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.ahocorasick.trie.Emit;
import com.velvatra.ahocorasick.trie.PayloadEmit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A {@link StatefulPayloadEmitHandler} implementation which delegates to a
 * target {@link StatefulEmitHandler}, ignoring payload objects.
 */
public class StatefulPayloadEmitDelegateHandler implements StatefulPayloadEmitHandler<String> {

	private StatefulEmitHandler delegate;

	/**
	 * Construct this StatefulPayloadEmitDelegateHandler using the target emit handler.
	 *
	 * @param delegate an emit handler. Subsequent calls to this handler will be
	 *                 given an Emit representing that which the PayloadEmit
	 *                 received by this instance contains
	 */
	public StatefulPayloadEmitDelegateHandler(final StatefulEmitHandler delegate) {
		this.delegate = delegate;
	}

	/**
	 * Builds a fresh list in the source's iteration order, with every payload null. An empty
	 * collection gives an empty list.
	 */
	private static List<PayloadEmit<String>> toPayloadEmits(Collection<Emit> emits) {
		AppMethodBeat.i(19520);
		List<PayloadEmit<String>> payloadEmits = new ArrayList<PayloadEmit<String>>();
		for (Emit emit : emits) {
			payloadEmits.add(new PayloadEmit<String>(emit.getStart(), emit.getEnd(), emit.getKeyword(), null));
		}
		AppMethodBeat.o(19520);
		return payloadEmits;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onEmit(PayloadEmit<String> emit) {
		AppMethodBeat.i(19521);
		// The payload is discarded, so the delegate only ever stores the plain Emit.
		Emit current = new Emit(emit.getStart(), emit.getEnd(), emit.getKeyword());
		boolean result = delegate.onEmit(current);
		AppMethodBeat.o(19521);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<PayloadEmit<String>> getEmits() {
		AppMethodBeat.i(19523);
		// A new list is built on every call, so edits to it never reach the delegate's stored
		// emits.
		List<PayloadEmit<String>> payloadEmits = toPayloadEmits(delegate.getEmits());
		AppMethodBeat.o(19523);
		return payloadEmits;
	}

}
