/*
 * Shows the result screen of the auto boost, with the freed-memory percentage taken from the
 * "BoostMemoryValue" extra, an express card ad when the manager allows it, and a menu popup that
 * leads to the settings screen. AutoBoostActivity opens it through launch once the boost has
 * finished. Closing, choosing settings, or stopping the screen all finish it, and onDestroy
 * dismisses the popup and releases the ad view.
 */
package com.bridazo.test.module.memoryboost.autoboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AutoBoostManager;
import com.drabevik.max.core.AutoBoostUtils;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.autoboost.setting.AutoBoostSettingActivity;

public class AutoBoostDoneActivity extends ExternalAppCompatActivity {

    public FrameLayout adContainer;
    /**
     * Null until the showAd callback delivers a view; onDestroy releases it when set.
     */
    public ExpressAdWrapperView expressAdView;
    /**
     * Kept so onDestroy can dismiss the popup; each menu tap creates a new popup and overwrites
     * this reference.
     */
    private PopupWindow menuPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_boost_done);

        logEvent("autoboost_donepage_viewed");
        AnalyticsLogger.logEvent("AutoBoost_DonePage_Viewed");

        StatusBarUtils.setTransparent(this);

        AutoBoostUtils.recordDonePageViewed();

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.menu_setting).setOnClickListener(this::onMenuClicked);

        TextView boostDonePopText = (TextView) findViewById(R.id.boost_done_pop_text);
        // The extra defaults to 0 when absent, and "%" is appended after the string resource is
        // formatted.
        boostDonePopText.setText(getString(R.string.auto_boost_value, getIntent().getIntExtra("BoostMemoryValue", 0)) + "%");

        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        loadExpressAd();
    }

    @Override
    public void onBackPressed() {
        //禁止返回键
    }

    private void onCloseClicked(View view) {
        logEvent("autoboost_donepage_closed");
        AnalyticsLogger.logEvent("AutoBoost_DonePage_Closed");

        finish();
        // Empty transition animations make the screen disappear without the default animation.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    private void onMenuClicked(View view) {
        showMenuPopup(view);
    }

    public final void showMenuPopup(View view) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // The layout is inflated with no parent because the PopupWindow hosts it; the last
        // constructor argument makes the popup focusable.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.layout_menu_pop_window, null);
        layout.findViewById(R.id.pop_window_setting).setOnClickListener(this::onSettingClicked);

        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        Drawable background = ContextCompat.getDrawable(this, R.drawable.white_window_background);
        popupWindow.setBackgroundDrawable(background);

        // The popup is anchored just below the tapped menu button.
        popupWindow.showAsDropDown(view);
        menuPopup = popupWindow;
    }

    private void onSettingClicked(View v) {
        logEvent("autoboost_donepage_setting");
        AnalyticsLogger.logEvent("AutoBoost_DonePage_Setting");

        Intent startSetting = new Intent(AutoBoostDoneActivity.this, AutoBoostSettingActivity.class);
        // The extra tells the settings screen that it was opened from this external flow; this
        // screen then finishes.
        startSetting.putExtra("EXTRA_FROM_EXTERNAL", true);
        AutoBoostDoneActivity.this.startActivity(startSetting);
        finish();
    }

    /**
     * No task flags are added here, since the caller passes its own activity as the context. Any
     * exception from startActivity is swallowed.
     */
    public static void launch(Context context, int value) {
        Intent start = new Intent(context, AutoBoostDoneActivity.class);
        start.putExtra("BoostMemoryValue", value);
        try {
            context.startActivity(start);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same channel and enable checks as the start page before requesting an ad.
     */
    public final void loadExpressAd() {
        if (!AutoBoostManager.INSTANCE.isChannelAllowed()) return;

        if (!AutoBoostManager.INSTANCE.isAlwaysEnabled()) return;

        AutoBoostManager.INSTANCE.showAd(this, express -> onExpressAdLoaded(express));

    }

    private void onExpressAdLoaded(ExpressAdWrapperView express) {
        expressAdView = express;
        attachExpressAd(express);
    }

    /**
     * Unlike the start page, this does not clear the container before adding the ad, and the
     * listener logs card ad views and clicks.
     */
    public final void attachExpressAd(ExpressAdWrapperView express) {
        express.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdShown() {
                logEvent("autoboost_cardad_viewed");
                AnalyticsLogger.logEvent("AutoBoost_CardAd_Viewed");
            }

            @Override
            public void onAdClicked() {
                logEvent("autoboost_cardad_clicked");
                AnalyticsLogger.logEvent("AutoBoost_CardAd_Clicked");
            }
        });
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(express);
        express.show();
    }

    public final void logEvent(String ev) {
        Analytics.logTopicEvent("topic-7tao3991d", ev);
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before super.onDestroy, so its window is removed while the
        // activity is still alive.
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        super.onDestroy();
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen finishes it, so the done page never stays in the back stack.
        super.onStop();
        finish();
    }
}
