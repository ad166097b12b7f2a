package com.drabevik.max.core;

/**
 * The one result a ResultConverter maps a raw result list to.
 */
public class ConvertedResult {
}
