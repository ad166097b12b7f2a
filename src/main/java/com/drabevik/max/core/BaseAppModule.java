/*
 * Abstract subclass of CoreModule that adds no members of its own.
 */
package com.drabevik.max.core;

public abstract class BaseAppModule extends CoreModule {
}
