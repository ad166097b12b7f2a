/*
 * Compares ModuleStatus scores with the arguments swapped; elements of any other type fail the
 * cast with ClassCastException.
 */
package com.drabevik.max.core;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders tools by descending score
public final class ToolScoreComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(((ModuleStatus) t2).getScore(), ((ModuleStatus) t).getScore());
    }
}
