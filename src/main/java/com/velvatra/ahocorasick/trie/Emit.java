package com.velvatra.ahocorasick.trie;

/**
 * One keyword match found in a text: the keyword and its start and end index (both inclusive).
 */
public class Emit {

	private final int start;
	private final int end;
	private final String keyword;

	public Emit(final int start, final int end, final String keyword) {
		this.start = start;
		this.end = end;
		this.keyword = keyword;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	public String toString() {
		return start + ":" + end + "=" + keyword;
	}
}
