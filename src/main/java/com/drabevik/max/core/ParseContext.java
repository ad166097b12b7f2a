package com.drabevik.max.core;

/** Where a parser stands in its input, for error messages. */
public interface ParseContext {
    String getPositionDescription();

    int getLineNumber();

    int getColumnNumber();
}
