/*
 * Hosts the short-video scan screen: it sets the theme and layout and logs a page view. On first
 * creation only, it puts either the new scan fragment or the out fragment into the container,
 * chosen by a resource flag.
 */
package com.bridazo.test.module.specificclean.shortvideo.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drabevik.max.core.ResourceUtils;
import com.drabevik.max.core.AnalyticsHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class ShortVideoScanActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_ShortVideo);
        setContentView(R.layout.specific_clean_short_video_activity_scan);
        AnalyticsHelper.logPageView("ShortVideoClean");
        // On recreation the fragment manager restores the fragment, so adding one again would put
        // a second copy in the container.
        if(savedInstanceState != null) return;
        String tag;
        Fragment fragment;
        if(ResourceUtils.isNewScanFlow()){
            fragment = ShortVideoScanFragment.create();
            tag = "ShortVideoScanFragment";
        }else{
            fragment = ShortVideoScanOutFragment.create();
            tag = "ShortVideoScanOutFragment";
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag)
                .commit();
    }

}
