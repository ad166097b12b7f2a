package com.drabevik.max.core;

/**
 * Holds one ContentManager, created at class load, and returns it from getInstance.
 */
public final class SharedInstanceHolder {
  public static ContentManager instance = new ContentManager();

  public static ContentManager getInstance() {
    return instance;
  }
}
