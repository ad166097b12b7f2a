package com.bridazo.test.module.specificclean.qqclean.view;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * Hosts the QQ clean list (QQCleanDetailOutFragment) after the scan and forwards Back to it.
 */
public class QQCleanDetailActivity extends HSAppCompatActivity {

    private QQCleanDetailOutFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_QQ);
        setContentView(R.layout.specific_clean_qq_activity_scan);
        detailFragment = QQCleanDetailOutFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, detailFragment, "QQCleanDetailOutFragment").commit();
    }

    @Override
    public void onBackPressed() {
        if (detailFragment != null && detailFragment.handleBack()) {
            return;
        }
        super.onBackPressed();
    }
}
