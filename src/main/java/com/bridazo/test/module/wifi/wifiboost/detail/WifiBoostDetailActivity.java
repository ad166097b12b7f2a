package com.bridazo.test.module.wifi.wifiboost.detail;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.MemoryScanner;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the Wi-Fi boost scan found slowing the network, biggest memory first. Boost stops
 * them and shows the done page.
 */
public class WifiBoostDetailActivity extends HSAppCompatActivity {
    public ArrayList<WifiBoostItemData> items;
    public LinearLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_boost_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        items = getIntent().getParcelableArrayListExtra("EXTRA_WIFI_BOOST_ITEM_DATA_LIST");
        if (items == null) {
            items = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.wifi_boost_detail_title)).setText(
                getResources().getQuantityString(R.plurals.wifi_boost_detail_apps, items.size(), items.size()));

        listLayout = findViewById(R.id.wifi_boost_detail_list);
        PackageManager pm = getPackageManager();
        for (WifiBoostItemData item : items) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_wifi_boost_detail, listLayout, false);
            CharSequence name = item.getPackageName();
            try {
                name = pm.getApplicationLabel(pm.getApplicationInfo(item.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            ((TextView) row.findViewById(R.id.wifi_boost_item_name)).setText(name);
            ((TextView) row.findViewById(R.id.wifi_boost_item_memory)).setText(Formatter.formatFileSize(this, item.getMemorySize()));
            listLayout.addView(row);
        }

        findViewById(R.id.wifi_boost_detail_button).setOnClickListener(v -> boost());
    }

    public final void boost() {
        List<HSAppMemory> apps = new ArrayList<>();
        for (WifiBoostItemData item : items) {
            apps.add(item.appMemory);
        }
        MemoryScanner.getInstance().startClean(apps, new MemoryScanner.MemoryListener() {
            @Override
            public void onSucceeded(List<HSAppMemory> list, long size) {
                ClickTracker.logEvent(WifiBoostDetailActivity.this, "WifiBoost", getString(R.string.internet_boost_toolbar_title),
                        getResources().getQuantityString(R.plurals.wifi_boost_detail_boosted, list.size(), list.size()), "");
                finish();
            }
        });
    }
}
