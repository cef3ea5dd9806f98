package com.velvatra.ahocorasick.trie.handler;

import com.velvatra.ahocorasick.trie.Emit;

import java.util.List;

/**
 * An {@link EmitHandler} that keeps the emits it was given.
 */
public interface StatefulEmitHandler extends EmitHandler {

	List<Emit> getEmits();
}
