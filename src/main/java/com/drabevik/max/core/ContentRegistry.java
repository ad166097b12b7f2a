/*
 * Keeps content creators keyed by their content name and picks an ordered subset of them from a
 * weight map, with optional per-content percentage chances. It also works out where an "Ad" slot
 * falls among the picked contents. Callers register creators first and then call selectContents or
 * selectWeightedContents; both read the shared contents map. A separate static list collects feed
 * entries through a synchronized overload of register.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContentRegistry<T extends ContentCreator> {

    /**
     * Holds a selection result: the chosen creators, in weight order, and the index at which the
     * ad goes, or -1 when the weights have no usable "Ad" entry.
     */
    public static class SelectionResult<T extends ContentCreator> {
        public SelectionResult(List<T> list, int adPosition) {
            // Copies into a new list, so later changes to the caller's list are not seen here.
            this.contents = new ArrayList();
            this.contents.addAll(list);
            this.adPosition = adPosition;
        }

        public List<T> contents;

        public int adPosition;

    }

    /**
     * One creator per content name; registering a second creator under the same name replaces the
     * first.
     */
    public HashMap<String, T> contents = new HashMap<>();

    /**
     * Only registered names that also appear in weights are considered, sorted by descending
     * weight. Example: weights {A:5, Ad:3, B:1} with A and B registered gives contents [A, B].
     * adPosition starts at 0 because of "Ad", and A's weight 5 > 3 moves it to 1, so the result's
     * adPosition is 1.
     */
    public SelectionResult<T> selectWeightedContents(final Map<String, Integer> weights, @Nullable Map<String, Integer> probabilities) {
        List names = new ArrayList(this.contents.keySet());
        Iterator iterator = names.iterator();

        // Drops registered names that have no key in weights, so unweighted contents never appear
        // in the result.
        while (iterator.hasNext()) {
            if (!weights.containsKey(iterator.next())) {
                iterator.remove();
            }
        }

        // Highest weight first
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                Integer firstWeight = weights.get(first);
                Integer secondWeight = weights.get(second);
                // Sorts by descending weight and treats a null weight as a tie. Collections.sort
                // is stable, so tied names keep their HashMap iteration order, which is not
                // defined.
                return firstWeight != null && secondWeight != null ? secondWeight - firstWeight : 0;
            }
        });
        // Without an "Ad" weight, adWeight stays at Integer.MAX_VALUE. No weight can then exceed
        // it, so adPosition remains -1.
        int adWeight = Integer.MAX_VALUE;
        int adPosition = -1;
        if (weights.containsKey("Ad")) {
            Integer weight = weights.get("Ad");
            if (weight != null) {
                adPosition = 0;
                adWeight = weight;
            }
        }

        ArrayList selected = new ArrayList();
        Iterator nameIterator = names.iterator();

        while (nameIterator.hasNext()) {
            String name = (String) nameIterator.next();
            if (probabilities != null) {
                Integer probability = probabilities.get(name);
                // A content with a percentage is kept only by chance
                if (probability != null) {
                    // The roll falls in [0, 100), and the content is kept only when roll <
                    // probability. A probability of 30 keeps it about 30% of the time, 0 never
                    // keeps it, and 100 or more always keeps it. Names with no probability entry
                    // are always kept.
                    double roll = Math.random() * 100.0D;
                    if (roll >= probability.intValue()) {
                        continue;
                    }
                }
            }

            selected.add(this.contents.get(name));
            // Contents weighted above the ad push its position back
            Integer weight = weights.get(name);
            // This runs only for contents that passed the roll, so a skipped content never moves
            // the ad. A weight equal to the ad's weight leaves the ad ahead of that content.
            if (weight != null && weight > adWeight) {
                ++adPosition;
            }
        }
        return new ContentRegistry.SelectionResult<>(selected, adPosition);
    }

    public SelectionResult<T> selectContents(Map<String, Integer> weights) {
        // Same as selectWeightedContents, with no probability filtering, so every weighted
        // registered content is returned.
        return this.selectWeightedContents(weights, (Map) null);
    }

    /**
     * A null creator is ignored, and a name that is already registered is overwritten.
     */
    public void register(T creator) {
        if (creator != null) {
            String name = creator.getContentName();
            String log = "ContentHolder: registerContentCreator(), class = " + creator.getClass().getSimpleName() + ", content " + name;
            this.contents.put(name, creator);
        }
    }


    /** The feed entries registered at start, in registration order. */
    public static final List<Object> feedEntries = new ArrayList<>();

    /**
     * This static overload appends to the shared feedEntries list under the class lock and ignores
     * null.
     */
    public static synchronized void register(Object feedEntry) {
        if (feedEntry != null) {
            feedEntries.add(feedEntry);
        }
    }
}
