package com.drabevik.max.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;

/** Colors, strings and drawables from the resources. */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(HSApplication.getContext(), colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(int stringRes) {
        return HSApplication.getContext().getString(stringRes);
    }

    public static String getString(int stringRes, Object... args) {
        return HSApplication.getContext().getString(stringRes, args);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    // ---- security scan ----

    private static android.content.SharedPreferences securityPrefs() {
        return HSApplication.getContext().getSharedPreferences("optimizer_security", Context.MODE_PRIVATE);
    }

    public static void saveLastScanTime(long time) {
        securityPrefs().edit().putLong("last_scan_time", time).apply();
    }

    public static PrefsManager getPreferences() {
        return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_security");
    }

    /** The colour of a security level: 0 safe (blue), 20 and more in danger (red). */
    public static int getSecurityColor(int level, Context context) {
        return level >= 20 ? 0xFFE53935 : 0xFF1E88E5;
    }

    /** The level the last scan left: 20 when it found issues, else 0. */
    public static int getCurrentColorLevel() {
        return securityPrefs().getInt("issue_count", 0) > 0 ? 20 : 0;
    }

    /** overlay drawn with the given alpha (0-255) over base. */
    public static int blendColor(int base, int alpha, int overlay) {
        float a = alpha / 255f;
        int r = (int) (android.graphics.Color.red(overlay) * a + android.graphics.Color.red(base) * (1 - a));
        int g = (int) (android.graphics.Color.green(overlay) * a + android.graphics.Color.green(base) * (1 - a));
        int b = (int) (android.graphics.Color.blue(overlay) * a + android.graphics.Color.blue(base) * (1 - a));
        return android.graphics.Color.rgb(r, g, b);
    }

    /** Issue types the scan checks, each can be turned off in the config (Application/Modules/Security/IssueTypes). */
    public static boolean isIssueTypeEnabled(String type) {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "Security", "IssueTypes", type);
    }

    /** Visited pages the system browser keeps (its history provider, where the phone has one). */
    public static int getBrowsingHistoryCount() {
        try (android.database.Cursor cursor = HSApplication.getContext().getContentResolver().query(
                android.net.Uri.parse("content://browser/bookmarks"), null, "bookmark = 0", null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The clipboard is safe when it holds nothing other apps could read. */
    public static boolean isClipboardSafe() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                HSApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard == null || !clipboard.hasPrimaryClip();
    }

    /** Connected to an open or WEP Wi-Fi network. */
    public static boolean isWifiUnsafe() {
        Context context = HSApplication.getContext();
        if (!NetworkUtils2.isWifiConnected(context)) {
            return false;
        }
        String type = NetworkUtils2.getWifiSecurityType(context);
        return "NONE".equals(type) || "WEP".equals(type);
    }

    /** Where the security scan was opened from: 0 the app's own screens. */
    public static int getEntranceType() {
        return 0;
    }
}
