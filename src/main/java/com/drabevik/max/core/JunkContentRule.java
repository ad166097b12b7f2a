/*
 * Decides whether a junk-clean content card may show by comparing the time since it was last shown
 * and since the last real clean against remotely configured hour thresholds. Creating a card
 * records the show time, which restarts the first interval.
 */
package com.drabevik.max.core;

public class JunkContentRule implements ContentRule {
    @Override
    public void fillResult(ContentRequest request) {
        // Both elapsed values are in milliseconds. With the defaults, the feature must be switched
        // on remotely (off by default), 2 hours must have passed since the last show and 1 hour
        // since the last clean, and no valid clean may exist in this session.
        long lastShowTime = System.currentTimeMillis() - JunkCleanStore.PrefStore.getLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME", 0);
        long lastCleanTime = System.currentTimeMillis() - JunkCleanStore.getRealCleanTime();
        if ((RemoteConfig2.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Junk", "Enable")) && lastShowTime > RemoteConfig2.getFloat(2f, "Application", "ContentRecommendRule", "Content", "Junk", "TimeIntervalInHour") * 60 * 60 * 1000
                && lastCleanTime > RemoteConfig2.getFloat(1f, "Application", "ContentRecommendRule", "Content", "Junk", "CleanedTimeCheck") * 60 * 60 * 1000 && !JunkCleanStore.isCleanValidInCurrentSession()) {
            request.setShow(true);
        } else {
            request.setShow(false);
        }
    }

    @Override
    public String getName() {
        return "Junk";
    }

    @Override
    public ContentCard createCard(String type) {
        ContentCardBase card = new DefaultContentCard();
        card.setSource("SmartLock");
        card.setType(type);
        JunkCleanStore.PrefStore.setLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME", System.currentTimeMillis());
        return card;
    }
}
