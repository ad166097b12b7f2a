package com.drabevik.max.core;

/** A value computed on first use (kotlin.Lazy). */
public interface Lazy<T> extends kotlin.Lazy<T> {
}
