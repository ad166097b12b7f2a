package com.bridazo.test.module.specificclean.shortvideo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * Hosts the short-video clean list (ShortVideoDetailOutFragment) after the scan.
 */
public class ShortVideoDetailActivity extends HSAppCompatActivity {

    private static final String EXTRA_NEED_SHRINK_ANIMATION = "EXTRA_NEED_SHRINK_ANIMATION";

    /** Opens the list; needShrinkAnimation plays the header's shrink as it comes in. */
    public static void start(Activity activity, boolean needShrinkAnimation) {
        activity.startActivity(new Intent(activity, ShortVideoDetailActivity.class)
                .putExtra(EXTRA_NEED_SHRINK_ANIMATION, needShrinkAnimation));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_ShortVideo);
        setContentView(R.layout.specific_clean_short_video_activity_scan);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, ShortVideoDetailOutFragment.newInstance(
                        getIntent().getBooleanExtra(EXTRA_NEED_SHRINK_ANIMATION, false)), "ShortVideoDetailOutFragment")
                .commit();
    }
}
