package com.velvatra.pinyin.core;

import java.util.Map;
import java.util.Set;

/** A lexicon backed by a map of word to its syllables. */
public abstract class PinyinMapDict implements PinyinDict {

    public abstract Map<String, String[]> getPinyinMap();

    @Override
    public Set<String> words() {
        return getPinyinMap() == null ? null : getPinyinMap().keySet();
    }

    @Override
    public String[] toPinyin(String word) {
        return getPinyinMap() == null ? null : getPinyinMap().get(word);
    }
}
