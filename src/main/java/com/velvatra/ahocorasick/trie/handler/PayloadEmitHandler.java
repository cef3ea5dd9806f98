package com.velvatra.ahocorasick.trie.handler;

import com.velvatra.ahocorasick.trie.PayloadEmit;

/**
 * The PayloadEmitHandler is the callback which is invoked whenever a result
 * is found during parsing.
 *
 * @param <T> the type of payload attached to each emit
 */
public interface PayloadEmitHandler<T> {

	/**
	 * Callback used when a result is found during parsing.
	 * 
	 * @param emit an emit result found during parsing
	 * @return true if parsing of future results is desired. False if no further
	 *         emits should be given.
	 */
	boolean onEmit(PayloadEmit<T> emit);

}
