package com.bridazo.test.module.specificclean.wxclean.main;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.ResourceUtils;

/**
 * Hosts the WeChat scan (WxCleanScanFragment, or WxCleanScanOutFragment outside the new scan flow),
 * which opens the detail screen when it is done.
 */
public class WeChatScanActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_scan);
        AnalyticsHelper.logFeatureStart("WeChatClean");
        if (savedInstanceState == null) {
            // The same scan-flow switch as the short-video clean picks the scan screen.
            if (ResourceUtils.isNewScanFlow()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, WxCleanScanFragment.newInstance(), "WxCleanScanFragment")
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, WxCleanScanOutFragment.newInstance(), "WxCleanScanOutFragment")
                        .commit();
            }
        }
    }
}
