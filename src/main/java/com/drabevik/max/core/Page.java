package com.drabevik.max.core;

/**
 * One page of T items, as a Paginatable produces it.
 */
public class Page<T> {
}
