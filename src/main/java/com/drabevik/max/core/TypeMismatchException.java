/*
 * A ClassCastException subtype that passes only a detail message to its parent.
 */
package com.drabevik.max.core;

public class TypeMismatchException extends ClassCastException {

    public TypeMismatchException(String detailMessage) {
        super(detailMessage);
    }
}
