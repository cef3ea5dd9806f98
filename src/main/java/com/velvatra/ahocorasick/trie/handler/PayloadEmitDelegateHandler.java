package com.velvatra.ahocorasick.trie.handler;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.ahocorasick.trie.Emit;
import com.velvatra.ahocorasick.trie.PayloadEmit;

/**
 * An implementation of {@link PayloadEmitHandler} which converts
 * {@link PayloadEmit} objects to a target {@link EmitHandler} by
 * ignoring payload objects.
 *
 */
public class PayloadEmitDelegateHandler implements PayloadEmitHandler<String> {

	private EmitHandler delegate;

	/**
	 * Construct the PayloadEmitDelegateHandler using the target emit handler.
	 * 
	 * @param delegate an emit handler. Subsequent calls to this handler will be
	 *                 given an Emit representing that which the PayloadEmit
	 *                 received by this instance contains
	 */
	public PayloadEmitDelegateHandler(final EmitHandler delegate) {
		this.delegate = delegate;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Call <code>EmitHandler.onEmit()</code> on the Emit created from this
	 * PayloadEmit
	 */
	@Override
	public boolean onEmit(final PayloadEmit<String> emit) {
		AppMethodBeat.i(19514);
		// The payload is dropped here. Only start, end and keyword reach the delegate.
		Emit current = new Emit(emit.getStart(), emit.getEnd(), emit.getKeyword());
		// The delegate's answer is passed back unchanged, so the delegate alone decides whether
		// parsing continues.
		boolean result = delegate.onEmit(current);
		AppMethodBeat.o(19514);
		return result;
	}
}
