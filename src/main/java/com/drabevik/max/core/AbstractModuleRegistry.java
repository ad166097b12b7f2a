/*
 * Abstract cache-backed resource observer whose subclasses look up a service by class name,
 * possibly returning null.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

public abstract class AbstractModuleRegistry extends CacheBase implements ResourceObserver {

	@Nullable
	public abstract ManagedService findService(String serviceClassName);

}
