package com.velvatra.pinyin.core;

import java.util.ArrayList;
import java.util.List;

/** Pinyin lookups over the lexicons of the configuration given to init. */
public final class Pinyin {

    private static List<PinyinDict> dicts = new ArrayList<>();

    private Pinyin() {
    }

    public static final class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }

    public static Config newConfig() {
        return new Config();
    }

    public static synchronized void init(Config config) {
        dicts = config == null ? new ArrayList<>() : new ArrayList<>(config.dicts);
    }

    /** The syllables of a word in the configured lexicons, null when none holds it. */
    public static synchronized String[] toPinyin(String word) {
        for (PinyinDict dict : dicts) {
            String[] pinyin = dict.toPinyin(word);
            if (pinyin != null) {
                return pinyin;
            }
        }
        return null;
    }
}
