/*
 * Card that promotes the notification organizer. It shows only when the organizer is enabled and
 * at least one notification is blocked. It displays the blocked count, a row of blocked app icons,
 * and an action that opens OrganizerBlockedActivity. createHolder inflates an IconsCardHolder, and
 * bindHolder fills it again on every bind. The title and action texts are read once, when the card
 * is constructed.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import java.util.List;
import java.util.Locale;

public class OrganizerDetailCard implements CardProvider<IconsCardHolder> {

    /**
     * Read from the application context when the object is created, so a later locale change does
     * not update these texts.
     */
    public CharSequence titleText = HSApplication.getContext().getString(R.string.block_notification_title);
    public CharSequence actionText = HSApplication.getContext().getString(R.string.promote_organzier_icons_action);


    @Override
    public String getName() {
        return "OrganizerDetail";
    }

    @Override
    public int getViewType() {
        return IconsCardHolder.getCardType();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean shouldShow() {
        return OrganizerSettings.isOrganizerEnabled() && BlockedNotificationProvider.getBlockedNotificationCount() > 0;
    }


    @Override
    public IconsCardHolder createHolder(Context context, CardSession parent, ViewGroup parentView) {
        return new IconsCardHolder(IconsCardHolder.inflateView(context));
    }

    @Override
    public void bindHolder(final Context context, CardSession parent, CardHolder cardHolder, int position) {
        // Holders of any other type are left untouched.
        if (!(cardHolder instanceof IconsCardHolder)) {
            return;
        }
        IconsCardHolder pbrHolder = (IconsCardHolder) cardHolder;
        pbrHolder.iconView.setImageResource(R.drawable.ic_promote_organizer_block_icon);

        int blockedCount = BlockedNotificationProvider.getBlockedNotificationCount();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. The raw count picks
        // the plural form, and the formatted string fills the placeholder.
        String blockedStr = String.format(Locale.ENGLISH, "%d", blockedCount);
        String blockedDescStr = HSApplication.getContext().getResources().getQuantityString(
                R.plurals.notification_blocked_count_description, blockedCount, blockedStr);

        pbrHolder.titleView.setText(titleText);
        pbrHolder.descriptionView.setText(blockedDescStr);
        pbrHolder.actionView.setText(actionText);

        pbrHolder.iconsContainer.setVisibility(View.VISIBLE);

        List<String> uriStrList = BlockedNotificationProvider.getBlockedAppIconUris();

        final int viewsCount;
        // Example with 6 icon slots. 3 URIs fill slots 0 to 2 and hide slots 3 to 5. 6 URIs fill
        // every slot. 8 URIs fill slots 0 to 4 and use the last slot as the extra icon. Hidden
        // slots use INVISIBLE, so the row keeps its width.
        if (uriStrList.size() <= pbrHolder.iconViews.size()) {
            viewsCount = uriStrList.size();
            for (int i = uriStrList.size(); i < pbrHolder.iconViews.size(); i++) {
                pbrHolder.iconViews.get(i).setVisibility(View.INVISIBLE);
            }
        } else {
            // the last slot shows a "more" icon instead of an app icon
            viewsCount = pbrHolder.iconViews.size() - 1;
            pbrHolder.iconViews.get(pbrHolder.iconViews.size() - 1).setImageResource(R.drawable.ic_done_page_more_horiz);
            pbrHolder.iconViews.get(pbrHolder.iconViews.size() - 1).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < viewsCount; i++) {
            String uri = uriStrList.get(i);
            // Each shown slot loads its image through ImageLoader using the card's context.
            ImageLoader.with(context).load(uri).into(pbrHolder.iconViews.get(i));
            pbrHolder.iconViews.get(i).setVisibility(View.VISIBLE);
        }

        View.OnClickListener clickAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the current activity's own intent with the CardList origin before leaving
                // it.
                if (context instanceof HSAppCompatActivity) {
                    Intent intent = ((HSAppCompatActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                Intent intent = new Intent(context, OrganizerBlockedActivity.class);
                intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", getName());
                // CLEAR_TOP with SINGLE_TOP reuses an existing OrganizerBlockedActivity in the
                // task and drops activities above it, instead of stacking another copy. NEW_TASK
                // lets the start work from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // Logs the click under this card's name.
                Analytics.logEvent("DoneCards_Clicked", "CardName", getName());

            }
        };
        // The whole card and the action button run the same click handler.
        pbrHolder.contentView.setOnClickListener(clickAction);
        pbrHolder.actionView.setOnClickListener(clickAction);

        pbrHolder.setThemeColor(-10503175);
    }
}
