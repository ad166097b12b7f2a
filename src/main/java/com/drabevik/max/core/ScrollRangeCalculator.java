/*
 * Computes the run of characters between a start and an end character, in the order of a given
 * character set, plus the direction to scroll through them.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

public class ScrollRangeCalculator extends ScrollStrategy {


    @Override
    public Pair2<List<Character>, Direction> findCharOrder(char start, char end, int limit,
                                                   Iterable<Character> characters) {
        List<Character> result;
        Direction direction;
        if (start == end) {
            result = CharTools.listOf(end);
            direction = Direction.SCROLL_DOWN;
        } else {
            Iterable<Character> chars = characters;
            if (chars == null) {
                result = ListUtils.listOf(new Character[]{start, end});
                direction = Direction.SCROLL_DOWN;
            } else {
                int startIndex = IterableUtils.indexOf(chars, start);
                int endIndex = IterableUtils.indexOf(chars, end);
                if (startIndex >= endIndex) {
                    result = CollectionUtils.reversed(subListInclusive(chars, endIndex, startIndex));
                    direction = Direction.SCROLL_UP;
                } else {
                    result = subListInclusive(chars, startIndex, endIndex);
                    direction = Direction.SCROLL_DOWN;
                }
            }
        }
        
        return PairFactory.create(result, direction);
    }

    /**
     * Copies the items at positions from through to, inclusive, in one pass over the iterable; for
     * example, from 1 to 3 on a, b, c, d, e gives b, c, d. A negative index means the int counter
     * wrapped past its maximum, and that case is handed to ListUtils.throwIndexOverflow().
     */
    public final <T> List<T> subListInclusive(Iterable<? extends T> receiver, int from, int to) {
        ArrayList<T> result = new ArrayList<>();
        int index = 0;
        for (T item : receiver) {
            int nextIndex = index + 1;
            if (index < 0) {
                ListUtils.throwIndexOverflow();
                throw null;
            }
            // keep items whose index lies within [from, to]
            if ((from <= index ? ((index > to) ? 1 : 0) ^ 1 : 0) != 0) {
                result.add(item);
            }
            index = nextIndex;
        }
        return result;
    }
}
