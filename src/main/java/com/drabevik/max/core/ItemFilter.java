/*
 * Predicate that decides whether a single TopicCase passes a filter.
 */
package com.drabevik.max.core;

public interface ItemFilter {
    boolean test(TopicCase topicCase);
}
