/*
 * Shows a settings screen with a toolbar and one switch bound to the daily-news "show
 * automatically" preference held by SettingProvider. onCreate installs the toolbar as the action
 * bar with an up arrow, seeds the switch from the stored value, then attaches a listener that
 * stores each toggle and logs an analytics event when the option is turned off. Pressing the up
 * arrow finishes the activity.
 */
package com.bridazo.test.module.dailynews;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.Analytics;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

public class DailyNewsSettingActivity extends HSAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_news_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Boolean isShown = SettingProvider.isDailyNewsShowAutomatically(this);
        SwitchCompat showAutoItem = findViewById(R.id.item_show_automatically);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // neither writes the preference back nor logs an event.
        showAutoItem.setChecked(isShown);
        showAutoItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.setDailyNewsShowAutomatically(DailyNewsSettingActivity.this, isChecked);
                if (!isChecked) {
                    Analytics.logEvent("NewsFeed_Setting_Closed ");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
