/*
 * Done-page screen that promotes auto boost by first asking how often it should run. onCreate sets
 * up a toolbar with an up arrow and appends an ads notice to the description unless "AutoBooster"
 * is ad-free. It also logs the same page-view events as the simpler promote page. The button opens
 * the interval dialog. Picking an interval shows a toast, stores the interval, enables auto boost
 * and closes the page. Cancelling leaves auto boost unchanged and keeps the page open. The status
 * bar handling matches the other promote screen.
 */
package com.bridazo.test.module.autobooster.recommendrule;

import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.core.AdConfig;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.AutoBoostIntervalDialog;
import com.drabevik.max.core.AutoBoostIntervalSettings;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ToastUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class PromoteNewAutoBoosterActivity extends DonePageContentBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_PromoteAutoBoostActivity);
        setContentView(R.layout.activity_promote_new_auto_booster);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The notice is appended only when ads can appear. toString() accepts whatever
        // CharSequence the layout holds.
        if (!AdConfig.isAdFree("AutoBooster")) {
            TextView tv = findViewById(R.id.description_text_view);
            String text = tv.getText().toString();
            text = text + getString(R.string.it_may_contain_ads);
            tv.setText(text);
        }
        findViewById(R.id.promote_auto_booster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto boost is enabled only inside onIntervalSelected. Just opening or dismissing
                // the dialog turns nothing on.
                AlertDialog alertDialog = AutoBoostIntervalDialog.create(PromoteNewAutoBoosterActivity.this, new AutoBoostIntervalDialog.OnIntervalSelectedListener() {
                    @Override
                    public void onIntervalSelected(int which) {
                        // Indexes 0 to 3 each show a matching toast. Any other index shows no
                        // toast but is still stored and enabled.
                        if (which == 0) {
                            ToastUtils.show(getString(R.string.auto_booster_every_time_toast));
                        } else if (which == 1) {
                            ToastUtils.show(getString(R.string.auto_booster_every_10_minutes_toast));
                        } else if (which == 2) {
                            ToastUtils.show(getString(R.string.auto_booster_every_30_minutes_toast));
                        } else if (which == 3) {
                            ToastUtils.show(getString(R.string.auto_booster_every_1_hour_toast));
                        }

                        // The interval is stored before auto boost is enabled, so the feature
                        // starts with the chosen interval.
                        AutoBoostIntervalSettings.setInterval(which);
                        SettingProvider.setAutoBoosterEnabled(PromoteNewAutoBoosterActivity.this, true);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                showAlertDialog(alertDialog);

            }
        });

        // Logged on every onCreate, with moduleName and origin from the base class.
        AnalyticsLogger.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected", String.valueOf(DimensionUtils.isNetworkConnected()));
        ClickTracker.record();

        // The extra event fires only for origin "CardList". A null origin does not match.
        if (TextUtils.equals(origin, "CardList")) {
            AnalyticsLogger.logEventWithParams("DonePage_Viewed_FromCardList", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected", String.valueOf(DimensionUtils.isNetworkConnected()));
        }

        AnalyticsTracker.trackEvent("donepage_viewed");
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // The up arrow logs a back click and closes the page. Other items go to the base
            // class.
            case android.R.id.home:{
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getContentType() {
        // Reports the same content type as PromoteAutoBoosterActivity, so both pages count as one
        // kind in the analytics.
        return "FullAutoBooster";
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // Before KitKat the status bar is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;

        }

        StatusBarUtils.setTranslucentStatusBar(this);
        int statusMinHeight = 44;
        StatusBarUtils.setStatusBarMinHeight(this, statusMinHeight);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        // The status bar height is added to the existing top padding. For example, 0 + 24 gives 24
        // px, so the content starts below the translucent bar.
        final int paddingTop = rootView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this);
        rootView.setPadding(rootView.getPaddingLeft(), paddingTop, rootView.getPaddingRight(), rootView.getPaddingBottom());
    }
}
