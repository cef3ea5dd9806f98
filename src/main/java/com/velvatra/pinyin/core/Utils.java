/*
 * Merges the word lists of several pinyin dictionaries into one Trie, so matching can run over all
 * dictionaries at once; returns null when the list is null or no dictionary contributes a word.
 */
package com.velvatra.pinyin.core;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.ahocorasick.trie.Trie;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class Utils {
    private Utils() {
    }

    static Trie buildTrie(List<PinyinDict> lexicons) {
        AppMethodBeat.i(30820);
        // A TreeSet drops words that appear in more than one dictionary and hands them to the
        // builder in sorted order.
        Set words = new TreeSet();
        Trie.TrieBuilder builder = Trie.a();
        if (lexicons != null) {
            for (PinyinDict lexicon : lexicons) {
                // Null dictionaries and dictionaries with a null word list are skipped rather than
                // failing the whole build.
                if (!(lexicon == null || lexicon.words() == null)) {
                    words.addAll(lexicon.words());
                }
            }
            if (words.size() > 0) {
                for (String key : (Set<String>) words) {
                    builder.a(key);
                }
                Trie ret = builder.f();
                AppMethodBeat.o(30820);
                return ret;
            }
        }
        AppMethodBeat.o(30820);
        return null;
    }
}
