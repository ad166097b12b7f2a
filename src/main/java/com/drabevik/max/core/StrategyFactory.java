/*
 * Supplies two MatchPolicy variants: a ScrollRangeCalculator by default, and an alternate one. The
 * alternate ignores the old value, the step and the value set, and always scrolls down straight to
 * the target character.
 */
package com.drabevik.max.core;

import java.util.List;

public final class StrategyFactory {

    public static final MatchPolicy createDefaultPolicy() {
        return new ScrollRangeCalculator();
    }

    public static final MatchPolicy createAlternatePolicy() {
        return new MatchPolicyBase() {
            @Override
            public Pair2<List<Character>, Direction> getScrollChars(char oldValue, char actValue, int step,
                    final Iterable<Character> allValues) {
                return PairFactory.create(CharTools.listOf(actValue), Direction.SCROLL_DOWN);
            }
        };
    }


}
