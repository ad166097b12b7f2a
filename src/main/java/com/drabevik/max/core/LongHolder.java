package com.drabevik.max.core;

/** A long that a callback can write and a later callback read. */
public class LongHolder {
    public long value;
}
