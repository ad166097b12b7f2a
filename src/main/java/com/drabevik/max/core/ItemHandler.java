/*
 * Predicate that decides whether a download event, with its type and pending cloud item, should be
 * handled.
 */
package com.drabevik.max.core;

public interface ItemHandler {
    boolean shouldHandle(DownloadEvent event, int eventType, PendingCloudItem pendingCloudItem);
}
