package com.drabevik.max.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bridazo.test.R;

/**
 * Puts shortcuts on the launcher's home screen (pinned shortcuts, or the install-shortcut
 * broadcast on launchers that predate them).
 */
public final class ShortcutCreator {
    private ShortcutCreator() {
    }

    /**
     * The app's own launcher shortcut, opening the given activity.
     */
    public static void create(Context context, Class<?> target) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(context, target));
        createShortcut(context, "app_launcher_shortcut", R.mipmap.ic_launcher, context.getString(R.string.app_name), intent);
    }

    public static void createShortcut(Context context, String id, int iconRes, String label, Intent intent) {
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setShortLabel(label)
                .setIntent(intent)
                .build();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        }
    }
}
