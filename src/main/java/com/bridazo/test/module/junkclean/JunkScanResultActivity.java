/*
 * Hosts JunkScanResultFragment in the container view and reuses one already attached under the
 * same tag after recreation instead of adding a second. Back presses go to the fragment's
 * onExitRequested, and an activity result with request code 101 and result code 102 closes the
 * screen.
 */
package com.bridazo.test.module.junkclean;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public final class JunkScanResultActivity extends HSAppCompatActivity {

    @Override
    public void applyToolbarColorToStatusBar() {

        StatusBarUtils.applyTransparent(this);
    }
    public JunkScanResultFragment scanResultFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.junk_activity_scan_result);
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("JunkScanResultFragment");
        if (fragment instanceof JunkScanResultFragment) {
            this.scanResultFragment = (JunkScanResultFragment) fragment;
        } else {
            // commitNow attaches the fragment synchronously, so scanResultFragment is attached
            // before onCreate returns.
            this.scanResultFragment = JunkScanResultFragment.Factory.create();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, this.scanResultFragment, "JunkScanResultFragment").commitNow();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 102) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        this.scanResultFragment.onExitRequested();
    }
}
