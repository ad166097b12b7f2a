/*
 * A card that promotes turning on notification access for the notification organizer. A click
 * turns blocking on. If access is already granted, it removes the card or opens the
 * blocked-notifications screen. Otherwise it opens the access settings, shows a guide notification
 * and starts pollRunnable on the main-thread handler. The runnable rechecks access every 2 seconds
 * and, once access is granted, ends the guide and may open the same screen. release sets a flag
 * that stops further polling.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.NotificationListenerProcessActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

/**
 * Appeal for user enable Notification Access permission.
 */

public class OrganizerPromoteCard implements CardProvider<CardViewHolder> {
    public CharSequence title;
    public CharSequence content;
    public CharSequence actionText;

    /**
     * Bound to the main looper, so polling runs on the UI thread whichever thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts poll attempts since the last click. A click resets it to 0, so each click gets the
     * full budget of 60 tries, about two minutes.
     */
    public int waitCount;
    /**
     * Set by release and read only in the not-granted branch, so a poll that is already queued
     * still runs once and can still act on a grant.
     */
    public boolean released;
    // Polls every 2 seconds, up to 60 times, until notification access is granted.
    public Runnable pollRunnable = new Runnable() {
        // Read once when the card is created, not when polling runs, so later changes to the block
        // setting, including the click turning it on, do not affect this value.
        private boolean isBlocked = BlockedNotificationProvider.isBlockEnabled();

        @Override
        public void run() {
            waitCount++;
            Context context = HSApplication.getContext();
            if (NotificationAccessUtils.isAccessGranted(context)) {
                NotificationCenter.getInstance().cancelGuideNotification();
                OrganizerStats.onGuideEnd();
                NotificationListenerProcessActivity.notifyAccessGranted();
                // The screen opens only if blocking was off when the card was created. Once access
                // is granted, polling ends because nothing is posted again.
                if (!isBlocked) {
                    Intent intent = new Intent(context, OrganizerBlockedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                    context.startActivity(intent);
                }

                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "CardList");

            } else {
                if (released) {
                    return;
                }

                // With a 2,000 ms delay and 60 attempts, the guide ends after roughly 120 seconds
                // if access is never granted.
                if (waitCount < 60) {
                    handler.postDelayed(this, 2_000);
                } else {
                    OrganizerStats.onGuideEnd();
                }
            }
        }
    };

    public OrganizerPromoteCard() {
        Context context = HSApplication.getContext();

        title = context.getString(com.bridazo.test.R.string.notification_organizer_promote_title_test_2);

        String shortName = context.getString(com.bridazo.test.R.string.notification_organizer_promote_content_test_2);
        shortName += " ";

        SpannableString spannableString = new SpannableString(shortName);
        // Colors the whole content, including the trailing space, black at alpha 0x8A, which is
        // about 54% opacity.
        spannableString.setSpan(new ForegroundColorSpan(0x8A000000), 0, shortName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content = spannableString;
        actionText = context.getString(com.bridazo.test.R.string.content_notification_organizer_action);
    }

    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public CardViewHolder onCreateViewHolder(Context context, final CardSession session, ViewGroup parent) {
        return new CardViewHolder(CardViewHolder.createView(context));
    }

    @Override
    public int getViewType() {
        return CardViewHolder.getType();
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public boolean isAvailable() {
        // The card is hidden below JELLY_BEAN_MR2, and also when access is granted and the
        // organizer is activated. Otherwise it shows only if the feature is enabled. Granted
        // access alone, with the organizer not activated, keeps the card visible.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || NotificationAccessUtils.isAccessGranted(HSApplication.getContext()) && BlockedNotificationProvider.isOrganizerActivated()) && BlockSettingsHelper.isFeatureEnabled();
    }

    @Override
    public void onBindViewHolder(final Context context, final CardSession session, CardHolder holder, final int position) {
        if (!(holder instanceof CardViewHolder)) {
            return;
        }

        final CardViewHolder vh = ((CardViewHolder) holder);

        vh.iconView.setImageResource(com.bridazo.test.R.drawable.ic_promote_card_notification_manager);

        vh.titleView.setText(title);
        vh.contentView.setText(content);
        vh.actionView.setText(actionText);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the card list as the origin in the host activity's intent, but only when
                // the context is that kind of activity.
                if (context instanceof HSAppCompatActivity) {
                    Intent intent = ((HSAppCompatActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                Analytics.logEvent("DoneCards_Clicked", "CardName", getName());

                // Read before the next line forces blocking on, so the branch below knows whether
                // blocking was already enabled.
                boolean blocked = BlockedNotificationProvider.isBlockEnabled();

                // Set enable manually.
                BlockedNotificationProvider.setBlockEnabled(true);

                if (NotificationAccessUtils.isAccessGranted(HSApplication.getContext())) {
                    if (blocked) {
                        session.removeCard(OrganizerPromoteCard.this);
                    } else {
                        Intent intent = new Intent(HSApplication.getContext(), OrganizerBlockedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "CardList");
                        HSApplication.getContext().startActivity(intent);
                    }

                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "CardList");

                } else {
                    // Clears any pending poll, including one left from an earlier click, so only
                    // one polling chain runs per card.
                    waitCount = 0;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(pollRunnable, 2_000);

                    OrganizerStats.onGuideStart();

                    NotificationListenerProcessActivity.notifyAccessRequested();

                    Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "CardList");
                    NotificationAccessHelper.enableNotificationAccess(context);

                    // Show a notification to guide the user quickly enter to Accessibility settings page.
                    String describe = HSApplication.getContext().getString(com.bridazo.test.R.string.notification_organizer_accessibility_describe, HSApplication.getContext().getString(R.string.app_name));
                    NotificationCenter.getInstance().showGuideNotification(HSApplication.getContext(), describe, 1002);
                }
            }
        };

        vh.cardView.setOnClickListener(listener);
        vh.actionView.setOnClickListener(listener);

        vh.setAccentColor(0xFF5FBBF9);
    }

}
