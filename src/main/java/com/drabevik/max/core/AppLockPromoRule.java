/*
 * Decides whether the app-lock card may be offered and builds that card for each content slot. The
 * three eligibility hooks, fillResult, isValidFor and isValid, all return isEligible, which reads
 * remote config limits and counters kept in the "optimizer_app_lock_content" preferences. Each
 * create method returns a new AppLockContentCard.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class AppLockPromoRule implements DefaultContentRule, PromoContentRule, ContentRule, SettingsContentRule {

    @Override
    public void fillResult(ContentRequest contentRequest) {
        contentRequest.setShow(isEligible());
    }

    @Override
    public boolean isValidFor(String placement) {
        return isEligible();
    }

    /**
     * The checks run in order and the first one that fails returns false. The card is eligible
     * only when all of them pass.
     */
    public final boolean isEligible() {
        if (!RemoteConfig2.getBoolean(false, "Application", "ContentRecommendRule", "Content", "AppLock", "Enable")) {
            return false;
        }

        PrefsManager prefsManager = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_lock_content");
        int hasPromotedCount = prefsManager.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0);
        // The limit defaults to 0, so with no remote value even a stored count of 0 fails here and
        // the card is never eligible.
        if (hasPromotedCount >= RemoteConfig2.getInt(0, "Application", "ContentRecommendRule", "Content", "AppLock", "DisplayCountLimit")) {
            return false;
        }

        long lastPromotedTime = prefsManager.getLong("APP_LOCK_LAST_PROMOTED_TIME", 0L);
        // Hours become milliseconds: the default 8 gives 8 × 60 × 60 × 1000 = 28,800,000 ms. A
        // stored time of 0, meaning never promoted, always passes the interval check.
        long timeInterval = (long) (RemoteConfig2.getFloat(8F, "Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour") * 60F * 60F * 1000F);
        if (System.currentTimeMillis() - lastPromotedTime < timeInterval) {
            return false;
        }

        int clickedCount = prefsManager.getInt("APP_LOCK_CLICKED_COUNT", 0);
        if (clickedCount >= RemoteConfig2.getInt(2, "Application", "ContentRecommendRule", "Content", "AppLock", "ClickCountLimit")) {
            return false;
        }

        // No promotion is offered once app lock is already enabled.
        if (AppLockProvider.isAppLockEnabled()) {
            return false;
        }

        return true;
    }

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public PromoContent createPromoContent() {
        return new AppLockContentCard();
    }

    @Override
    public boolean isValid() {
        return isEligible();
    }

    @Override
    public SettingsContent createSettingsItem() {
        return new AppLockContentCard();
    }

    @Override
    public ContentCard createCard(String placement) {
        return new AppLockContentCard(placement);
    }

    @Override
    public DefaultContent createDefaultItem() {
        return new AppLockContentCard();
    }
}
