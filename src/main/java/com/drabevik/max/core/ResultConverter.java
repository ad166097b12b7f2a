/*
 * Turns a raw list of T into a single ConvertedResult.
 */
package com.drabevik.max.core;

import java.util.List;

public interface ResultConverter<T> {
    ConvertedResult convert(List<T> rawResult);
}
