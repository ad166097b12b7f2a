/*
 * Defines a hot-tools card for the photo cleaner. The title, button text and description come from
 * string resources, and the tip is never hidden. A click opens the photo manager through
 * AppNavigator using the card's activity.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.view.View;

import com.bridazo.test.R;

public final class PhotoCleanItem extends HotToolCardView {
    public PhotoCleanItem(Activity activity) {
        super(activity);
    }

    @Override
    public boolean shouldHideTip() {
        return false;
    }

    @Override
    public String getFunctionName() {
        return "PhotoClean";
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener resolves getActivity() at click time.
                AppNavigator.getInstance().openPhotoManager(getActivity());
            }
        };
    }

    @Override
    public String getTitle() {

        return ColorUtils.getString(R.string.side_bar_photos_cleaner);
    }

    @Override
    public String getButtonText() {

        return ColorUtils.getString(R.string.main_hot_action_clean);
    }

    @Override
    public String getDescription() {

        return ColorUtils.getString(R.string.main_hot_tools_photo_cleaner_no_scan_desc);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_hot_tools_photo_manager;
    }
}
