package com.velvatra.ahocorasick.trie;

/**
 * A keyword match that also carries the payload attached to its keyword.
 *
 * @param <T> the type of payload
 */
public class PayloadEmit<T> extends Emit {

	private final T payload;

	public PayloadEmit(final int start, final int end, final String keyword, final T payload) {
		super(start, end, keyword);
		this.payload = payload;
	}

	public T getPayload() {
		return payload;
	}
}
