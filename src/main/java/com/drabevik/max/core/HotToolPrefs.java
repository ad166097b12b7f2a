/*
 * Stores a per-day list of hot tools in its own preferences file. The static block opens that file
 * once when the class loads. The companion writes the list as comma-joined text together with the
 * save time, and reads it back only while TimeUtils.isToday accepts that time. isToolHot instead
 * checks a tool's last use as recorded by ToolUsagePrefs.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HotToolPrefs {
    public static final Companion Companion = new Companion(null);
    public static final PrefsManager prefs;

    static {
        PrefsManager manager = PrefsManager.create(HSApplication.getContext(), "optimizer_home_hot_tool_opt");
        // Throws if create returned null, which fails class initialization and makes every later
        // use of the class fail too.
        Intrinsics.checkNotNullExpressionValue(manager, "HSPreferenceHelper.creat\u2026.PREF_FILE_NAME\n        )");
        prefs = manager;
    }

    public static final PrefsManager getPrefs() {
        return prefs;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // The saved list is only returned while its save time passes the time check.
        public final List<String> getHotTools() {
            // -1 is what gets read when no save time has been stored.
            if (TimeUtils.isToday(getPrefs().getLong("PREF_KEY_HOME_HOT_GUIDE_TOOLS_TIME", -1L))) {
                String content = getPrefs().getString("PREF_KEY_HOME_HOT_GUIDE_TOOLS", "");
                Intrinsics.checkNotNullExpressionValue(content, "content");
                return StringsKt.split$default(content, new String[]{","}, false, 0, 6, null);
            }
            // Callers must handle null, which means no list passed the check, as distinct from an
            // empty list.
            return null;
        }

        public final PrefsManager getPrefs() {
            return HotToolPrefs.getPrefs();
        }

        public final boolean isToolHot(String toolName) {
            Intrinsics.checkNotNullParameter(toolName, "toolName");
            // Looks only at the tool's last use time, not at the saved hot list.
            return TimeUtils.isToday(ToolUsagePrefs.getLastUsedTime(toolName));
        }

        public final void saveHotTools(List<String> tools) {
            Intrinsics.checkNotNullParameter(tools, "tools");
            StringBuilder stringBuilder = new StringBuilder();
            // Every entry is followed by a comma, so ["a", "b"] is stored as "a,b,", and an empty
            // list as an empty string.
            for (String append : tools) {
                stringBuilder.append(append);
                stringBuilder.append(",");
            }
            getPrefs().putString("PREF_KEY_HOME_HOT_GUIDE_TOOLS", stringBuilder.toString());
            // The time is written after the list, so getHotTools judges freshness by the most
            // recent save.
            getPrefs().putLong("PREF_KEY_HOME_HOT_GUIDE_TOOLS_TIME", System.currentTimeMillis());
        }
    }
}
