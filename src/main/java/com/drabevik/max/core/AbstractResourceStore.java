/*
 * Declares abstract lookups over ContextProvider resources on top of CacheBase. It resolves a key
 * from a requirement string, lists resources by TopicType or in full, and finds one by name or
 * returns null.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class AbstractResourceStore extends CacheBase implements ResourceProvider, ResourceObserver {

    @NonNull
    public abstract String resolveKey(String healthRequirement);

    @NonNull
    public abstract List<ContextProvider> queryResources(TopicType healthTopicType);

    @NonNull
    public abstract List<ContextProvider> listAll();

    @Nullable
    public abstract ContextProvider findResource(String healReqName);

}
