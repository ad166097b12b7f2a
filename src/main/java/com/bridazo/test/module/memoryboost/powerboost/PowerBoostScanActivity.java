package com.bridazo.test.module.memoryboost.powerboost;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.AppFilterSource;
import com.drabevik.max.core.BoostCacheManager;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * The power boost scan: lists the running apps (protected ones left out) into BoostCacheManager,
 * then opens PowerBoostDetailsActivity; with no app to stop it opens the done page.
 */
public class PowerBoostScanActivity extends HSAppCompatActivity {

    private TextView scanText;
    private MemoryScanner.MemoryListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_boost_activity_scan);
        scanText = findViewById(R.id.power_boost_scan_text);
        listener = new MemoryScanner.MemoryListener() {
            @Override
            public void onProgressUpdated(int index, int total, HSAppMemory appMemory) {
                scanText.setText(appMemory.getAppName());
            }

            @Override
            public void onSucceeded(List<HSAppMemory> apps, long size) {
                PowerBoostScanActivity.this.onScanFinished(apps);
            }
        };
        MemoryScanner.getInstance().setFilter(AppFilterSource.create(false));
        MemoryScanner.getInstance().startScan(listener);
    }

    private void onScanFinished(List<HSAppMemory> apps) {
        if (isFinishing()) {
            return;
        }
        if (apps.isEmpty()) {
            ClickTracker.startDonePage(this, "PowerBoost", getString(R.string.powerboost_appbar_title),
                    getString(R.string.optimized), getString(R.string.phone_already_speeded_up));
        } else {
            BoostCacheManager.getInstance().setMemoryApps(apps);
            Intent intent = new Intent(this, PowerBoostDetailsActivity.class);
            intent.putExtra("INTENT_EXTRA_NEED_APPBAR_LAYOUT_ANIMATION", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MemoryScanner.getInstance().cancelScan(listener);
    }
}
