package com.drabevik.max.core;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * Whether the notification organizer is on (activated once notification access was granted).
 */
public class OrganizerSettings {

    public static boolean isOrganizerEnabled() {
        return BlockedNotificationProvider.isOrganizerActivated();
    }
}
