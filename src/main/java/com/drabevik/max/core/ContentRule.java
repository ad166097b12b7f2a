package com.drabevik.max.core;

/**
 * A content rule of a placement: named, decides on a request, and builds its card.
 */
public interface ContentRule {

    String getName();

    void fillResult(ContentRequest request);

    ContentCard createCard(String placement);
}
