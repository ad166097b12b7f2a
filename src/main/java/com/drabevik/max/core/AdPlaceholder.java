/*
 * Empty class that declares no members.
 */
package com.drabevik.max.core;

public class AdPlaceholder {
}
