/*
 * An abstract subclass of IDPDrawListener that adds no members of its own.
 */
package com.drabevik.max.core;

import com.bytedance.sdk.dp.IDPDrawListener;

public abstract class DrawListenerBase extends IDPDrawListener {}
