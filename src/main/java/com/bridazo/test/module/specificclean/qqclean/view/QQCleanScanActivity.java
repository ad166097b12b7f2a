/*
 * Hosts the QQ scan screen. It chooses the inner or outer scan fragment from
 * QQCleanUtils.shouldUseInnerScan, puts it in the container and sends back presses to it.
 */
package com.bridazo.test.module.specificclean.qqclean.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.BackPressHandler;
import com.drabevik.max.core.QQCleanUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class QQCleanScanActivity extends HSAppCompatActivity {

    @Nullable
    public BackPressHandler scanFragment;

    @Override
    public void onBackPressed() {
        if (scanFragment != null && scanFragment.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(R.style.AppTheme_SpecificClean_QQ);
        setContentView(R.layout.specific_clean_qq_activity_scan);
        AnalyticsHelper.logFeatureStart("QQClean");
        Fragment fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        String tag;
        // Each fragment gets a tag matching its class name, so it can be found later in the
        // fragment manager.
        if (QQCleanUtils.shouldUseInnerScan()) {
            fragment = QQCleanScanFragment.newInstance();
            scanFragment = (QQCleanScanFragment) fragment;
            tag = "QQCleanScanFragment";
        } else {
            fragment = QQCleanScanOutFragment.newInstance();
            scanFragment = (QQCleanScanOutFragment) fragment;
            tag = "QQCleanScanOutFragment";
        }
        transaction.replace(R.id.fragmentContainer, fragment, tag).commit();
    }
}
