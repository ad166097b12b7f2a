/*
 * Filters words by exact membership in a hash set, with no case folding or partial matching, using
 * either the inherited word set or one given by the caller.
 */
package com.drabevik.max.core;

import java.util.HashMap;
import java.util.HashSet;

public class KeywordFilter extends BaseWordFilter {
    public KeywordFilter(HashSet<String> words, HashMap<String, HashSet<String>> wordSets) {
        super(words, wordSets);
    }

    @Override
    public boolean matches(String word) {
        return this.words.contains(word);
    }

    @Override
    public boolean containsWord(HashSet<String> words, String word) {
        return words.contains(word);
    }
}
