package com.drabevik.max.core;

/**
 * The app lock's content: the promotion, settings item, default content and placement card that
 * AppLockPromoRule hands out.
 */
public class AppLockContentCard extends SettingsContent implements ContentCard, PromoContent, DefaultContent {

    public final String placement;

    public AppLockContentCard() {
        this(null);
    }

    public AppLockContentCard(String placement) {
        this.placement = placement;
    }
}
