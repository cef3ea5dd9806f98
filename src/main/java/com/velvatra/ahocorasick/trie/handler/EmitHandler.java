package com.velvatra.ahocorasick.trie.handler;

import com.velvatra.ahocorasick.trie.Emit;

/**
 * The EmitHandler is the callback which is invoked whenever a result is
 * found during parsing.
 */
public interface EmitHandler {

	/**
	 * Callback used when a result is found during parsing.
	 * 
	 * @param emit an emit result found during parsing
	 * @return true if parsing of future results is desired. False if no further emits should be given.
	 */
	boolean onEmit(Emit emit);
}
