/*
 * Cleaner module named NotificationOrganizer that is eligible only while the blocked-notification
 * feature is not enabled.
 */
package com.drabevik.max.core;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public final class NotificationOrganizerCheck implements CleanerModule {
    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean isEligible() {
        return !BlockedNotificationProvider.isFeatureEnabled();
    }
}
