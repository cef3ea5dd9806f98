package com.velvatra.pinyin.core;

import java.util.Set;

/** A lexicon of words with their pinyin. */
public interface PinyinDict {

    Set<String> words();

    String[] toPinyin(String word);
}
