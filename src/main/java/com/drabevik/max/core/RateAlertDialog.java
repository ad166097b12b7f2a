/*
 * Non-cancelable rating dialog with five star images, a message, a close view and one action
 * button that is made visible once a star is tapped. The first tap fills the stars up to the
 * tapped one and clears every star's listener so that only one rating counts. It then switches to
 * a store state for five stars or a feedback state otherwise, records the click and reports the
 * 1-based rating to the listener. Both button actions dismiss the dialog before opening the store
 * page or the feedback screen.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.bridazo.test.R;
import com.bridazo.test.module.about.FeedbackActivity;

import java.util.Arrays;
import java.util.List;

public class RateAlertDialog extends AlertDialog {

    /**
     * rootLayout and actionButton are assigned in onCreate, and showStoreState and
     * showFeedbackState dereference them, so those methods need onCreate to have run.
     */
    public ViewGroup rootLayout;
    @Nullable
    public OnRatingListener listener;
    @NonNull
    public Activity activity;
    public AppCompatButton actionButton;

    public RateAlertDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * A null or empty message falls back to defaultMessage.
     */
    public RateAlertDialog(@NonNull Activity activity, String message, String defaultMessage, String from) {
        this(activity);
        this.message = android.text.TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    /**
     * Only read in onCreate, so it must be set by the constructor before the dialog is shown.
     */
    private String message;

    /**
     * Dismisses first, then logs the click and opens the rating URL in the app store.
     */
    private void onStoreClicked(View v) {
        dismiss();
        AnalyticsLogger.logEvent("RateAlert_Store_Clicked");
        AppStoreUtils.openAppStore(activity, AppStoreUtils.getRateUrl(), null);
    }

    private void onFeedbackClicked(View v) {
        dismiss();


        AnalyticsLogger.logEvent("RateAlert_Advice_Clicked");


        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    public final void showStoreState() {


        // Where rating is unsupported, a thanks toast replaces the store button and the dialog
        // closes without logging a store view.
        if (!AppStoreUtils.isRatingSupported(activity)) {
            Toast.makeText(activity, activity.getString(com.bridazo.test.R.string.rate_alert_thanks_for_your_evaluate), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        AnalyticsLogger.logEvent("RateAlert_Store_Viewed");

        // 16 dp is converted to pixels for the current density, making room below the button that
        // becomes visible next.
        rootLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(16));

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(com.bridazo.test.R.string.rate_alert_action_to_store);
        actionButton.setOnClickListener(v -> RateAlertDialog.this.onStoreClicked(v));
    }

    public final void showFeedbackState() {


        AnalyticsLogger.logEvent("RateAlert_Advice_Viewed");

        rootLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(16));

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(com.bridazo.test.R.string.rate_alert_action_to_feedback);
        actionButton.setOnClickListener(v -> RateAlertDialog.this.onFeedbackClicked(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside taps do not close the dialog; only the close view, the action
        // buttons or the unsupported-rating path do.
        setCancelable(false);

        View root = View.inflate(getContext(), com.bridazo.test.R.layout.layout_dialog_rate_guide, null);
        setContentView(root);

        rootLayout = root.findViewById(R.id.root_layout);
        actionButton = root.findViewById(R.id.action_button);
        ((android.widget.TextView) root.findViewById(R.id.message_view)).setText(message);

        {
            View view = root.findViewById(R.id.close_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RateAlertDialog.this.dismiss();
                }
            });
        }

        // List order defines the rating: index 0 is one star and index 4 is five.
        final List<AppCompatImageView> stars = Arrays.asList(
                (AppCompatImageView) root.findViewById(R.id.star_view1),
                (AppCompatImageView) root.findViewById(R.id.star_view2),
                (AppCompatImageView) root.findViewById(R.id.star_view3),
                (AppCompatImageView) root.findViewById(R.id.star_view4),
                (AppCompatImageView) root.findViewById(R.id.star_view5)
        );

        for (int i = 0; i < stars.size(); i++) {
            final int starIndex = i;
            stars.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (int j = 0; j < stars.size(); j++) {
                        AppCompatImageView star = stars.get(j);
                        // Example: tapping the third star (starIndex 2) shows selected drawables
                        // for j = 0..2 and unselected ones for 3 and 4, shows the feedback state
                        // and reports a rating of 3.
                        star.setImageDrawable(AppCompatResources.getDrawable(getContext(),
                                j <= starIndex ? com.bridazo.test.R.drawable.ratealert_ic_start_selected : com.bridazo.test.R.drawable.ratealert_ic_start_unselected));

                        // the rating can be given only once
                        star.setOnClickListener(null);
                    }

                    // show next state
                    if (starIndex == stars.size() - 1) {
                        showStoreState();
                    } else {
                        showFeedbackState();
                    }

                    // Runs even when showStoreState has just dismissed the dialog on the
                    // unsupported path.
                    ReviewTracker.recordRatingClick();
                    if (listener != null) {
                        listener.onRate(starIndex + 1);
                    }
                }
            });
        }
    }

    /**
     * With a null listener the rating is reflected only in the star images and the tracker.
     */
    public void setListener(@Nullable OnRatingListener listener) {
        this.listener = listener;
    }

    public interface OnRatingListener {
        void onRate(int rating);
    }
}
