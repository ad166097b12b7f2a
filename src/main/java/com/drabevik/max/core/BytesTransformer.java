/*
 * Declares one operation that maps a byte array to another using an int key.
 */
package com.drabevik.max.core;

public interface BytesTransformer {
    byte[] transform(byte[] bytes, int key);
}
