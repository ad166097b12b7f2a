package com.drabevik.max.core;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Lookups are exact whole-string matches against the word sets, with no substring or prefix
 * matching.
 */
public class KeywordFilter extends BaseWordFilter {
    public KeywordFilter(HashSet<String> hashSet, HashMap<String, HashSet<String>> hashMap) {
        super(hashSet, hashMap);
    }

    @Override
    public boolean matches(String str) {
        return this.words.contains(str);
    }

    @Override
    public boolean containsWord(HashSet<String> hashSet, String str) {
        return hashSet.contains(str);
    }
}
