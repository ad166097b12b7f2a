package com.drabevik.max.core;

/**
 * Static, unsynchronized fields give one listener and one flag for the whole process.
 */
public class ListenerHolder {
    public static boolean enabled;
    public static Listener listener;

    public interface Listener {
        void onEvent(Payload payload);
    }

    public interface Payload {
    }
}
