/*
 * Reads the remote boolean at Application/Modules/Junk/MemoryJunk/WhetherShow, defaulting to
 * false.
 */
package com.drabevik.max.core;

public class MemoryJunkConfig {

    public static boolean isMemoryJunkShown() {
        boolean enabled = RemoteConfig2.getBoolean(false, "Application", "Modules", "Junk", "MemoryJunk", "WhetherShow");
        String info = "config    " + enabled;
        return enabled;
    }

}
