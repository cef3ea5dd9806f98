package com.velvatra.ahocorasick.trie.handler;

import com.velvatra.ahocorasick.trie.PayloadEmit;

import java.util.List;

/**
 * A {@link PayloadEmitHandler} that keeps the emits it was given.
 *
 * @param <T> the type of payload attached to each emit
 */
public interface StatefulPayloadEmitHandler<T> extends PayloadEmitHandler<T> {

	List<PayloadEmit<T>> getEmits();
}
