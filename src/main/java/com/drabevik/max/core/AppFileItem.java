package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A row of the QQ clean list for files QQ keeps for itself (2 received files, 3 voice, 4 videos,
 * 5 saved pictures); it works as a chat-file row.
 */
public class AppFileItem extends ChatFileItem {

    public AppFileItem(AppCompatActivity activity, int type) {
        super(activity, type);
    }
}
