/*
 * Listener contract that can also be bound to a hosting activity.
 */
package com.drabevik.max.core;

import com.bridazo.test.HSAppCompatActivity;

public interface ActivityAttachable extends ActivityListener {
    void attach(HSAppCompatActivity activity);
}
