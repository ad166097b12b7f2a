package com.drabevik.max.core;

/** A row that an {@link ItemAdapter} filter can match. */
public interface Filterable {

    boolean matchesFilter(String constraint);
}
