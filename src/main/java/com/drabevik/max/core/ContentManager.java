package com.drabevik.max.core;

/**
 * The content manager that SharedInstanceHolder creates once and holds.
 */
public class ContentManager {
}
