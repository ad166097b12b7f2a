package com.bridazo.test.module.specificclean.wxclean.main;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.AnalyticsHelper;

/**
 * Hosts the WeChat scan (WxCleanScanFragment), which opens the detail screen when it is done.
 */
public class WeChatScanActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_scan);
        AnalyticsHelper.logFeatureStart("WeChatClean");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, WxCleanScanFragment.newInstance(), "WxCleanScanFragment")
                    .commit();
        }
    }
}
