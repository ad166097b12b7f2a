/*
 * Shows a translucent prompt that invites the user to clean short-video files for the app whose
 * package name arrives in the launching intent, and closes at once if none is given. The prompt
 * names that app in red and shows its icon. Tapping the action button opens MainActivity with an
 * extra that asks it to jump to the short-video clean feature, then closes the prompt. Each
 * creation also logs a view event and updates a display counter and a last-shown timestamp in
 * shared preferences.
 */
package com.bridazo.test.module.shortvideoclean.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.AppIconLoader;
import com.drabevik.max.core.AppInfoUtils;
import com.drabevik.max.core.SharedPrefs;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

public class ShortVideoCleanPromoteActivity extends ExternalAppCompatActivity {

    @Override
    public int getThemeResId() {
        return R.style.TranslucentTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setupStatusBar(this);

        setContentView(R.layout.activity_short_video_clean_promote);

        // Without a package name there is no label or icon to show, so the activity finishes and
        // returns before any view is filled or any count is stored.
        String appPkg = getIntent().getStringExtra("EXTRA_APP_PACKAGE_NAME");
        if (TextUtils.isEmpty(appPkg)) {
            finish();
            return;
        }

        String appName = AppInfoUtils.getAppLabel(this, appPkg);
        String text = getString(R.string.short_video_promote_des, appName);
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        // The colour spans assume the formatted string puts the app name at index 3: characters
        // 0–3 are dark, the next appName.length() characters are red, and the rest is dark again;
        // for a name of length 5 that is red over 3–8 and dark from 8 to the end.
        ForegroundColorSpan darkSpan1 = new ForegroundColorSpan(0xdf000000);
        ForegroundColorSpan darkSpan2 = new ForegroundColorSpan(0xdf000000);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
        span.setSpan(darkSpan1, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(redSpan, 3, appName.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(darkSpan2, appName.length() + 3, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(R.id.des)).setText(span);
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
        AppIconLoader.from(this).load(appPkg).into(appIcon);

        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops anything above it,
        // while NEW_TASK lets the start work from this prompt.
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortVideoCleanPromoteActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SHORT_VIDEO_CLEAN");
                startActivity(intent);
                finish();
                AnalyticsTracker.logEvent("topic-7iuutnfh7", "external_alert_clicked");
            }
        });
        AnalyticsTracker.logEvent("topic-7iuutnfh7", "external_alert_viewed");

        // The counter is read, incremented and written back on each creation, and the last display
        // time is stored in milliseconds since the epoch.
        SharedPrefs prefs = SharedPrefs.get(this, "optimizer_short_video_clean_launcher_resume");
        int i = prefs.getInt("PREF_KEY_NAME_TODAY_DISPLAY_COUNT", 0);
        prefs.putInt("PREF_KEY_NAME_TODAY_DISPLAY_COUNT", i + 1);

        prefs.putLong("PREF_KEY_NAME_DISPLAY_LAST_TIME", System.currentTimeMillis());
    }
}
