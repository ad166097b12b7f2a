package com.drabevik.max.core;

/**
 * The app-side callback handed to the accessibility partner service (the binder callback
 * {@link AccServiceCallback}).
 */
public class AccessibilityCallback {

    public abstract static class AccessibilityCallbackStub extends AccServiceCallback.Stub {
    }
}
