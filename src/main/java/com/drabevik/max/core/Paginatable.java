/*
 * Something with an id that can build a new page from an earlier one.
 */
package com.drabevik.max.core;

public interface Paginatable<T> {
    String getId();

    Page<T> paginate(Page<T> page, int newPageId, int pageSize);
}
