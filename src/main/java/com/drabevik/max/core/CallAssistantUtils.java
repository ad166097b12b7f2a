package com.drabevik.max.core;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

/** Call assistant helpers: config switches, the caller's contact photo, dialing. */
public class CallAssistantUtils {

    public static boolean isSpamCallCountEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "CallAssistant", "SpamCall", "ShowCount");
    }

    public static boolean isAdEnabled() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "CallAssistant", "AdEnabled");
    }

    /** The contact photo URI of the number, or null when it has none. Runs off the main thread. */
    public static String getAvatarPath(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // No contacts access: no avatar.
        }
        return null;
    }

    /** Shows the photo; without one the view keeps its default picture. */
    public static void loadAvatar(ImageView view, String avatarPath) {
        if (!TextUtils.isEmpty(avatarPath)) {
            view.setImageURI(Uri.parse(avatarPath));
        }
    }

    public static void dial(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            // No dialer.
        }
    }
}
