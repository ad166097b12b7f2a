package com.drabevik.max.core;

import java.util.HashMap;
import java.util.HashSet;

/**
 * A word filter over a set of words and named word sets; subclasses decide how a string matches.
 */
public abstract class BaseWordFilter {
    public final HashSet<String> words;
    public final HashMap<String, HashSet<String>> wordSets;

    public BaseWordFilter(HashSet<String> words, HashMap<String, HashSet<String>> wordSets) {
        this.words = words;
        this.wordSets = wordSets;
    }

    public abstract boolean matches(String word);

    public abstract boolean containsWord(HashSet<String> words, String word);
}
