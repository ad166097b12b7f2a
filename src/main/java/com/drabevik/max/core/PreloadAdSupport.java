/*
 * Subclass of AdSupport that adds no members of its own.
 */
package com.drabevik.max.core;

public class PreloadAdSupport extends AdSupport {

}
