/*
 * Places a home-screen shortcut to OneTapBoostActivity. On Android O and later the request goes to
 * ShortcutCreator; earlier versions send the launcher install broadcast built by
 * installLegacyShortcut. A boolean in the optimizer_one_tap_boost preference store records that
 * the shortcut was requested, and addOneTapBoostShortcut uses it to skip repeat requests.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.AnyRes;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;

public class OneTapBoostShortcut {
    // Pre-Oreo launchers accept shortcuts through the INSTALL_SHORTCUT broadcast.
    public static void installLegacyShortcut(String name, @AnyRes int drawable, Class<?> to) {
        Context context = HSApplication.getContext();
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", name);
        // The icon is resolved against the application context, so the drawable must belong to
        // this package.
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(context, drawable);
        // The duplicate extra asks the launcher not to add a second icon with the same name.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, to);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("duplicate", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // The broadcast reports nothing back, so the caller cannot tell whether the launcher
        // accepted it.
        context.sendBroadcast(shortcutIntent);
    }

    public static void addOneTapBoostShortcut() {
        addOneTapBoostShortcutIfNeeded(true);
    }
    /**
     * A true flag returns early once the preference is set; a false flag skips that check and
     * requests the shortcut again.
     */
    public static void addOneTapBoostShortcutIfNeeded(Boolean flag) {
        Context context = HSApplication.getContext();
        if (flag && PrefsManager.getPreferenceStore(context, "optimizer_one_tap_boost").getBooleanValue("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", false)) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(context, OneTapBoostActivity.class);
            ShortcutCreator.createShortcut(context, "one_tap_boost_shortcut", R.drawable.one_tap_boost_icon_blue, context.getString(R.string.onetapboost_shortcut_label), intent);
        } else {
            installLegacyShortcut(context.getString(R.string.onetapboost_shortcut_label), R.drawable.one_tap_boost_icon_blue, OneTapBoostActivity.class);
        }

        // Set after either request call returns, whether or not it was a repeat.
        PrefsManager.getPreferenceStore(context, "optimizer_one_tap_boost").putBooleanValue("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", true);
    }
}
