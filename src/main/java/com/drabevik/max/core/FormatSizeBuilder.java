package com.drabevik.max.core;

/** Another name of {@link FileSizeFormatter}. */
public class FormatSizeBuilder extends FileSizeFormatter {

    public FormatSizeBuilder(long bytes) {
        super(bytes);
    }
}
