/*
 * Shows a Wi-Fi safety summary page and sends the user on to scanning, results or Wi-Fi
 * connection. onCreate binds the views and click handlers. onStart rebuilds the page through
 * refreshStatusIfStale and registers wifiStateReceiver, which onStop unregisters, so broadcasts
 * refresh the page only while it is started. refreshStatusIfStale picks a WifiSafeStatus with
 * createWifiStatus and paints the header, button and three item rows from it, starting a device
 * scan through scanOnlineDevices when connected but not yet scanned. Click handlers read the
 * stored status and the button's label to choose between WifiSafeScanActivity,
 * WifiSafeResultActivity and WifiSafeNavigator.connectWifi.
 */
package com.bridazo.test.module.wifi.wifisafe;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.drabevik.max.core.WifiInfoManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.WifiSafeStatus;
import com.drabevik.max.core.WifiSafeNavigator;
import com.drabevik.max.core.DeviceInfo;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ScanListener;
import com.drabevik.max.core.ScanController;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.NetworkUtils2;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.wifi.wifisafe.view.WifiScanDetailItemView;

public class WifiSafeHomeActivity extends HSAppCompatActivity {
    public ViewGroup rootLayout;
    public ViewGroup bottomLayout;
    public ImageView statusIconView;
    public TextView titleView;
    public TextView subtitleView;
    public Button actionButton;

    public TextView descView;
    public TextView toDetailView;

    public WifiScanDetailItemView safeItemView;
    public WifiScanDetailItemView onlineItemView;
    public WifiScanDetailItemView speedItemView;

    /**
     * Cleared of all pending callbacks and messages in onDestroy.
     */
    public Handler handler = new Handler();
    /**
     * Null until the first refreshStatusIfStale run; openDetailOrScan treats null like a scanned
     * status and opens the result page.
     */
    @Nullable
    public WifiSafeStatus status;
    /**
     * Wall-clock time of the last full refresh; it starts at 0, so the first refreshStatusIfStale
     * call is never throttled.
     */
    public long lastUpdateTime;
    /**
     * Created lazily by scanOnlineDevices and reused across refreshes; stopped before leaving for
     * the scan page and in onDestroy.
     */
    @Nullable
    public ScanController scanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe_home);

        AnalyticsHelper.onModuleOpened("WifiSafe");

        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        // On KitKat and later the status bar is made translucent, so the root is padded down by
        // the bar's height to keep content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomLayout = (ViewGroup) findViewById(R.id.bottom_layout);
        statusIconView = (ImageView) findViewById(R.id.detail_status_icon_view);
        titleView = (TextView) findViewById(R.id.detail_title_view);
        subtitleView = (TextView) findViewById(R.id.detail_subtitle_view);
        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label doubles as state: refreshStatusIfStale sets it from
                // status.getButtonText. A tap goes to Wi-Fi connection only when the label equals
                // the disconnect-button string; any other label starts a scan.
                if (getString(R.string.wifi_status_disconnect_button).equals(actionButton.getText().toString())) {
                    Analytics.logTopicEvent("topic-7gil3q6fg","wifi_connect_clicked");
                    WifiSafeNavigator.connectWifi(WifiSafeHomeActivity.this);
                } else {
                    startScanPage();
                }
            }
        });


        descView = (TextView) findViewById(R.id.detail_desc_view);
        toDetailView = (TextView) findViewById(R.id.to_detail_list_view);

        safeItemView = (WifiScanDetailItemView) findViewById(R.id.safe_item_view);
        onlineItemView = (WifiScanDetailItemView) findViewById(R.id.online_item_view);
        speedItemView = (WifiScanDetailItemView) findViewById(R.id.speed_item_view);

        safeItemView.setup(getString(R.string.wifi_network_safe), R.drawable.wifisafe_ic_safe_result, R.drawable.wifisafe_ic_safe_result_gray);
        onlineItemView.setup(getString(R.string.wifi_online_device), R.drawable.wifisafe_ic_online_device_result, R.drawable.wifisafe_ic_online_device_result_gray);
        speedItemView.setup(getString(R.string.wifi_speed_test), R.drawable.wifisafe_ic_speed_test_result, R.drawable.wifisafe_ic_speed_test_result_gray);

        // All three rows share openDetailOrScan, so a tap behaves the same whichever row is
        // touched.
        safeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailOrScan();
            }
        });
        onlineItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailOrScan();
            }
        });
        speedItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailOrScan();
            }
        });

        // Opens the result page directly, without the scanned check that openDetailOrScan applies;
        // refreshStatusIfStale keeps this link visible only once a scan has run.
        toDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("wifisecurity_details_clicked");
                Intent intent = new Intent(WifiSafeHomeActivity.this, WifiSafeResultActivity.class);
                startActivity(intent);
            }
        });

        // Reading the SSID needs location permission; ask for it when the name is hidden
        if ("unknown ssid".equals(NetworkUtils2.getSsid(getApplicationContext()))) {
            // Asks for both location permissions with request code 10 if either is missing;
            // onRequestPermissionsResult matches that code.
            if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || !PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        10);
            }
        }
    }

    /**
     * With an unscanned status a tap starts a scan only when Wi-Fi is connected, and otherwise
     * does nothing. With a scanned or null status it logs the details click and opens
     * WifiSafeResultActivity.
     */
    public final void openDetailOrScan() {
        if (status != null && !status.isScanned()) {
            if (NetworkUtils2.isWifiConnected(getApplicationContext())) {
                startScanPage();
            }
        } else {
            AnalyticsLogger.logEvent("wifisecurity_details_clicked");
            Intent intent = new Intent(WifiSafeHomeActivity.this, WifiSafeResultActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Stops any running device scan before handing over to WifiSafeScanActivity, then finishes
     * this page so pressing back does not return to it.
     */
    public final void startScanPage() {
        AnalyticsLogger.logEvent("wifisecurity_scan_clicked");
        Analytics.logTopicEvent("topic-7gil3q6fg", "wifimainpage_clicked");
        if (scanner != null) {
            scanner.stop();
        }
        Intent intent = new Intent(WifiSafeHomeActivity.this, WifiSafeScanActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs on request code 10 whatever grantResults holds, and re-reads the SSID into descView
        // only while Wi-Fi is connected.
        if (requestCode == 10 && NetworkUtils2.isWifiConnected(this)) {
            descView.setText(getString(R.string.connected_wifi_name, NetworkUtils2.getSsid(this)));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The refresh runs before the analytics below so the logged status matches the current
        // state, unless the 200 ms window throttled it.
        refreshStatusIfStale();

        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        f.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Listens for both connectivity changes and Wi-Fi network-state changes; paired with the
        // unregister in onStop.
        registerReceiver(wifiStateReceiver, f);

        // Logs "scanned" when the current status has a scan result, and otherwise "connected" or
        // "disconnected" from the live Wi-Fi check.
        AnalyticsLogger.logEventWithParam("wifisecurity_mainpage_viewed", "status", status != null && status.isScanned()
                ? "scanned" : (NetworkUtils2.isWifiConnected(this) ? "connected" : "disconnected"));
        Analytics.logTopicEvent("topic-7gil3q6fg", NetworkUtils2.isWifiConnected(this) ? "wifimainpage_viewed" : "wifiunconnectpage_view");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Must match the register in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wifiStateReceiver);
    }

    // Refreshes the page when wifi is being turned off or a connection comes up
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network-state broadcasts pass only when Wi-Fi is disabling or disabled, and a null
            // WifiManager drops them. Connectivity broadcasts pass only when Wi-Fi is connected.
            // Any other action is ignored.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                WifiManager wifiManager = NetworkUtils2.getWifiManager(getApplicationContext());

                if (wifiManager == null
                        || (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING
                        && wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED)) {
                    return;
                }
            } else if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || !NetworkUtils2.isWifiConnected(getApplicationContext())) {
                return;
            }
            // Goes through the 200 ms throttle, so a burst of broadcasts gives at most one refresh
            // per window.
            refreshStatusIfStale();
        }
    };

    public final void refreshStatusIfStale() {
        // Skip refreshes that come within 200 ms of the previous one
        if (System.currentTimeMillis() - lastUpdateTime < 200) {
            return;
        }
        lastUpdateTime = System.currentTimeMillis();

        // The status is rebuilt on every refresh, so everything below follows the current
        // connection and scan result.
        status = createWifiStatus();
        rootLayout.setBackgroundResource(status.getBackground());
        statusIconView.setImageResource(status.getStatusIcon());
        titleView.setText(status.getTitle(this));
        subtitleView.setText(status.getSubtitle(this));
        actionButton.setText(status.getButtonText(this));
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The bottom panel takes 51% of the constraint height after a scan and 46% before one.
        params.matchConstraintPercentHeight = status.isScanned() ? 0.51f : 0.46f;
        bottomLayout.setLayoutParams(params);

        // connected sets toDetailView's visibility first, but the isScanned branch below sets it
        // again. Its final state is therefore VISIBLE after a scan and GONE otherwise.
        boolean connected = NetworkUtils2.isWifiConnected(this);
        if (connected) {
            toDetailView.setVisibility(View.VISIBLE);
            descView.setText(getString(R.string.connected_wifi_name, NetworkUtils2.getSsid(this)));
        } else {
            toDetailView.setVisibility(View.INVISIBLE);
            descView.setText(getString(R.string.wifi_status_disconnect_title));
        }

        safeItemView.setIconRes(connected);
        // The safety row shows its summary as an error only when a scan exists and the result is
        // not safe.
        if (status.isScanned() && !WifiInfoManager.getInstance().isSafe()) {
            safeItemView.setErrorSubtitle(status.getSafetySummary(this));
        } else {
            safeItemView.setSubtitle(status.getSafetySummary(this));
        }
        onlineItemView.setIconRes(connected);
        speedItemView.setIconRes(connected);
        speedItemView.setSubtitle(status.getSpeedSummary(this));
        if (status.isScanned()) {
            toDetailView.setVisibility(View.VISIBLE);
            onlineItemView.setSubtitle(getString(R.string.found_online_device, WifiInfoManager.getInstance().getOnlineDevices().size()));
        } else {
            toDetailView.setVisibility(View.GONE);
            // When connected but unscanned, the count starts at 0 and scanOnlineDevices raises it
            // as devices arrive; each such refresh restarts that scan.
            if (connected) {
                onlineItemView.setSubtitle(getString(R.string.found_online_device, 0));
                scanOnlineDevices();
            } else {
                onlineItemView.setSubtitle(getString(R.string.wifisafe_disconnect));
            }
        }
    }

    /**
     * Clears the stored online-device list and stops any earlier scan before starting, so a new
     * run never adds to old counts. Each device found is stored, and the online row's count is
     * reset from the list size.
     */
    public final void scanOnlineDevices() {
        if (scanner == null) {
            scanner = new ScanController();
        }

        WifiInfoManager.getInstance().clearOnlineDevices();
        scanner.stop();
        scanner.start(this, new ScanListener() {
            @Override
            public void onScanFinished() {
            }

            @Override
            public void onDeviceFound(DeviceInfo deviceInfo) {
                WifiInfoManager.getInstance().addOnlineDevice(deviceInfo);
                onlineItemView.setSubtitle(getString(R.string.found_online_device,
                        WifiInfoManager.getInstance().getOnlineDevices().size()));
            }
        });
    }

    /**
     * Checks in priority order: no Wi-Fi gives DisconnectedStatus, then no stored scan result
     * gives UnavailableStatus, then isSafe chooses SafeStatus or UnsafeStatus. Never returns null.
     */
    public final WifiSafeStatus createWifiStatus() {
        WifiSafeStatus status;
        if (!NetworkUtils2.isWifiConnected(this)) {
            status = new WifiSafeStatus.DisconnectedStatus();
        } else if (!WifiInfoManager.getInstance().hasScanResult(this)) {
            status = new WifiSafeStatus.UnavailableStatus();
        } else if (WifiInfoManager.getInstance().isSafe()) {
            status = new WifiSafeStatus.SafeStatus();
        } else {
            status = new WifiSafeStatus.UnsafeStatus();
        }
        return status;
    }
}
