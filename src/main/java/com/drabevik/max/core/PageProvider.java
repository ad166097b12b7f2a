/*
 * Lets an object store, return and check for a single PageItem.
 */
package com.drabevik.max.core;

public interface PageProvider {
    void setPage(PageItem pageItem);

    PageItem getPage();

    boolean hasPage();
}
