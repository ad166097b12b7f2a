/*
 * Done-page screen that promotes auto boost with a single button that turns it on. onCreate sets
 * up a toolbar with an up arrow and appends an ads notice to the promotion text unless
 * "AutoBooster" is ad-free. It also logs the page-view events, with an extra event when the page
 * was opened from the card list. The button logs the action, enables auto boost, shows a toast,
 * reports the click and closes the page. applyToolbarColorToStatusBar makes the status bar
 * translucent and pushes the content below it.
 */
package com.bridazo.test.module.autobooster.recommendrule;

import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.core.AdConfig;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ToastUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class PromoteAutoBoosterActivity extends DonePageContentBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_PromoteAutoBoostActivity);
        setContentView(R.layout.activity_promote_auto_booster);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView promoteTextView = findViewById(R.id.promote_auto_booster_promotion);
        // Reads the text set in the layout so the ads notice can be appended to it.
        String promoteText = (String) promoteTextView.getText();
        if (!AdConfig.isAdFree("AutoBooster")) {
            promoteText = promoteText + getString(R.string.it_may_contain_ads);
        }
        promoteTextView.setText(promoteText);

        findViewById(R.id.promote_auto_booster_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs in order: log the event, enable auto boost, toast, report the full-page
                // click, then close.
                AnalyticsLogger.logEventWithParams("AutoBoost_On", "From", "DoneFull");
                SettingProvider.setAutoBoosterEnabled(PromoteAutoBoosterActivity.this, true);
                ToastUtils.show(getString(R.string.promote_auto_booster_open_success_toast_content));
                reportFullPageClicked();
                finish();
            }
        });

        // Logged on every onCreate. moduleName and origin come from the base class.
        AnalyticsLogger.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected", String.valueOf(DimensionUtils.isNetworkConnected()));
        ClickTracker.record();

        // The extra event fires only when origin is exactly "CardList". A null origin simply does
        // not match.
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
        // "FullAutoBooster" is reported as the content type in both page-view events.
        return "FullAutoBooster";
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // Before KitKat nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;

        }

        StatusBarUtils.setTranslucentStatusBar(this);
        int statusMinHeight = 44;
        StatusBarUtils.setStatusBarMinHeight(this, statusMinHeight);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        // The new top padding is the layout's padding plus the status bar height. For example, 16
        // + 24 gives 40 px, which keeps content clear of the translucent bar.
        final int paddingTop = rootView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this);
        rootView.setPadding(rootView.getPaddingLeft(), paddingTop, rootView.getPaddingRight(), rootView.getPaddingBottom());
    }
}
