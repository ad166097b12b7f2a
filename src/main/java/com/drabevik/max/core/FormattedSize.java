package com.drabevik.max.core;

/** A byte count formatted as number and unit: another name of {@link FileSizeFormatter}. */
public class FormattedSize extends FileSizeFormatter {

    public FormattedSize(long bytes) {
        super(bytes);
    }
}
