package com.drabevik.max.core;

/** A byte count formatted as number and unit; {@link #text} holds both, e.g. "12.3 MB". */
public class FormattedSize extends SizeFormatter.Result {

    public final String text;

    public FormattedSize(long bytes) {
        super(bytes);
        text = sizeUnit;
    }
}
