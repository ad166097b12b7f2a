package com.drabevik.max.core;

/** A byte count as "12.3 MB" text. */
public class ByteSizeFormatter extends FormattedSize {
    public final String formattedSize;

    public ByteSizeFormatter(long bytes) {
        super(bytes);
        formattedSize = text;
    }
}
