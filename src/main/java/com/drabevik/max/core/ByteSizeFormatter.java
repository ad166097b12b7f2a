package com.drabevik.max.core;

/** A byte count as "12.3 MB" text ({@link #formattedSize}): another name of {@link FileSizeFormatter}. */
public class ByteSizeFormatter extends FileSizeFormatter {

    public ByteSizeFormatter(long bytes) {
        super(bytes);
    }
}
