/*
 * Orders hot tool cards by descending priority by comparing the second card's priority with the
 * first's; elements that are not HotToolCardView fail the cast.
 */
package com.bridazo.test.main.home.data.hot.opt;

import com.drabevik.max.core.HotToolCardView;
import com.drabevik.max.core.IntCompare;

import java.util.Comparator;

public final class HotToolComparator<T> implements Comparator<T> {
    public HotToolComparator() {
    }

    @Override
    public final int compare(T t, T t2) {
        return IntCompare.compareValues(((HotToolCardView) t2).getPriority(), ((HotToolCardView) t).getPriority());
    }
}
