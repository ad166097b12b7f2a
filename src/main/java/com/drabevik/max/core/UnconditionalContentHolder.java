package com.drabevik.max.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds {@link ActivityListener} content creators by key and picks a valid one,
 * ordered by the priorities read from the remote config.
 */
public class UnconditionalContentHolder<T extends ActivityListener> {
    public HashMap<String, T> contentCreators = new HashMap<>();
    public String[] unconditionalKeys;
    public String[] normalKeys;
    /**
     * Stays null unless set from outside. While it is null, no content is skipped by chance.
     */
    public String[] cacheConfig;

    public UnconditionalContentHolder(String[] unconditionalProbabilitiesKeys, String[] normalProbabilitiesKeys) {
        this.unconditionalKeys = unconditionalProbabilitiesKeys;
        this.normalKeys = normalProbabilitiesKeys;
    }

    /**
     * @return the priorities configured under the unconditional keys, never null.
     */
    public final Map<String, Integer> parseUnconditionalProbabilities() {
        // Read failures and null results both fall back to an empty map, so callers never see
        // null.
        Map<String, Integer> probabilities = null;
        try {
            probabilities = RemoteConfig2.getProbabilities(unconditionalKeys);
        } catch (Exception ignored) {
        }
        if (probabilities == null) {
            probabilities = new HashMap<>();
        }
        return probabilities;
    }

    /**
     * @return the show probabilities configured under the cache keys, never null.
     */
    public final Map<String, Integer> parseProbabilities() {
        if (cacheConfig == null) {
            return new HashMap<>();
        }
        Map<String, Integer> probabilities = null;
        try {
            probabilities = RemoteConfig2.getProbabilities(cacheConfig);
        } catch (Exception ignored) {
        }
        if (probabilities == null) {
            probabilities = new HashMap<>();
        }
        return probabilities;
    }

    /**
     * @return the priorities configured under the normal keys, never null.
     */
    public final Map<String, Integer> parseNormalProbabilities() {
        Map<String, Integer> probabilities = null;
        try {
            probabilities = RemoteConfig2.getProbabilities(normalKeys);
        } catch (Exception ignored) {
        }
        if (probabilities == null) {
            probabilities = new HashMap<>();
        }
        return probabilities;
    }

    /**
     * Same as {@link #getValidUnconditionalContent(List)} without a filter list.
     */
    @Nullable
    public T getUnconditionalContent() {
        return getValidUnconditionalContent(null);
    }

    /**
     * Register {@link ActivityListener} to manager.
     *
     * @param contentCreator {@link ActivityListener} stored under its key.
     */
    public void registerContentCreator(T contentCreator) {
        if (contentCreator == null) {
            return;
        }
        String contentType = contentCreator.getPlacement();
        // One creator per key. Registering a second creator with the same key replaces the first.
        contentCreators.put(contentType, contentCreator);

        String message = "SupportUnconditionalContentHolder: registerContentCreator(), class = " + contentCreator.getClass().getSimpleName() + ", content " + contentType;
    }

    /**
     * Same as {@link #getValidNormalContent(List)} without a filter list.
     */
    @Nullable
    public T getNormalContent() {
        return getValidNormalContent(null);
    }

    /**
     * @param insideTheseContentList Only contents in this list are considered; null or empty means all.
     * @return the first valid {@link ActivityListener}, or null.
     */
    @Nullable
    public T getValidUnconditionalContent(List<String> insideTheseContentList) {
        String message = "SupportUnconditionalContentHolder: getValidUnconditionalContent() insideTheseContentList:" + insideTheseContentList;

        return selectValidContent(insideTheseContentList, parseNormalProbabilities());
    }

    @Nullable
    public final T selectValidContent(List<String> insideTheseContentList, final Map<String, Integer> probabilities) {
        // With no configured priorities nothing is returned, even when creators are registered.
        if (probabilities.isEmpty()) {
            return null;
        }
        // Works on a copy of the keys, so filtering never removes creators from the map.
        List<String> contentKeys = new ArrayList<>(contentCreators.keySet());
        Iterator<String> iterator = contentKeys.iterator();
        if (insideTheseContentList != null && !insideTheseContentList.isEmpty()) {
            while (iterator.hasNext()) {
                String next = iterator.next();
                // A key survives only if it is in the filter list and also has a configured
                // priority.
                if (!insideTheseContentList.contains(next) || !probabilities.containsKey(next)) {
                    iterator.remove();
                }
            }
        } else {
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Keys without a configured priority are never offered.
                if (!probabilities.containsKey(next)) {
                    iterator.remove();
                }
            }
        }
        // Highest priority first
        Collections.sort(contentKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Descending order, for example {A:5, B:9} gives B then A. The sort is stable, so
                // equal priorities keep HashMap iteration order, which is unspecified.
                return probabilities.get(o2) - probabilities.get(o1);
            }
        });

        Map<String, Integer> cacheProbabilities = parseProbabilities();
        for (String key : contentKeys) {
            Integer cacheProbability = null;
            try {
                cacheProbability = cacheProbabilities.get(key);
            } catch (Exception ignored) {
            }
            // An entry of 30 keeps a content about 30% of the time. At 0 it is always skipped, and
            // at 100 or more it is never skipped. Keys without an entry are always checked.
            if (cacheProbability != null && Math.random() * 100 >= cacheProbability) {
                String message = "SupportUnconditionalContentHolder: getValidContent() because of probability:" + key;
                continue;
            }
            // The first valid content in priority order wins. Null is returned if every candidate
            // is skipped or invalid.
            if (contentCreators.get(key).isValid()) {
                String message = "SupportUnconditionalContentHolder: getValidContent() content is valid:" + key;
                return contentCreators.get(key);
            } else {
                String message = "SupportUnconditionalContentHolder: getValidContent() content is invalid:" + key;
            }
        }
        return null;
    }


    /**
     * Same as {@link #getValidUnconditionalContent(List)}, but ordered by the other set of priorities.
     */
    @Nullable
    public T getValidNormalContent(List<String> insideTheseContentList) {
        String message = "SupportUnconditionalContentHolder: getValidNormalContent() insideTheseContentList:" + insideTheseContentList;
        return selectValidContent(insideTheseContentList, parseUnconditionalProbabilities());
    }
}
