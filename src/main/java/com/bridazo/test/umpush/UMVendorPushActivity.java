/*
 * Entry screen opened by a vendor-channel push. onCreate shows a splash-style layout and colours
 * the status bar. onMessage, called by the Umeng base class, reads the "body" extra and, 1000 ms
 * later on the main looper, parses it as JSON, brings up MainActivity and, when after_open is
 * "go_url", also opens WebViewForUMPushActivity with the given url before finishing.
 */
package com.bridazo.test.umpush;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabevik.max.core.AdLogger;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONObject;

public class UMVendorPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdLogger.info("UMVendorPushActivityLog", "onCreate");

        getWindow().getDecorView().setBackgroundResource(R.drawable.splash_background_layer);

        setContentView(R.layout.activity_um_vendor_push_entrance);
        setTheme(R.style.EnterAppActivityStyle);

        StatusBarUtils.setStatusBarColor(UMVendorPushActivity.this, getResources().getColor(R.color.primary_green));
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        AdLogger.debug("UMVendorPushActivityLog", "onMessage");

        final String pushBody = intent.getStringExtra("body");
        AdLogger.info("UMVendorPushActivityLog", pushBody);
        // The work is posted to the main looper 1000 ms later, and the splash layout stays visible
        // in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String toWebUrl = null;
                // The expected shape is {"body":{"after_open":..., "url":...}}. A null or
                // malformed body, or a missing key, throws here, so toWebUrl stays null and only
                // MainActivity opens.
                try {
                    JSONObject rootJson = new JSONObject(pushBody);
                    JSONObject bodyJson = rootJson.getJSONObject("body");
                    String afterPush = bodyJson.getString("after_open");
                    if (TextUtils.equals("go_url", afterPush)) {
                        AdLogger.error("UMVendorPushActivityLog", "to web");
                        toWebUrl = bodyJson.getString("url");
                    }
                } catch (Exception e) {
                    AdLogger.error("UMVendorPushActivityLog", "e = " + e.toString());
                    e.printStackTrace();
                }

                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
                // of stacking a new copy.
                startActivity(new Intent(UMVendorPushActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));

                if (!TextUtils.isEmpty(toWebUrl)) {
                    // Started after MainActivity, so the page opens on top of it.
                    startActivity(new Intent(UMVendorPushActivity.this, WebViewForUMPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("EXTRA_KEY_URL", toWebUrl));
                }
                finish();
            }
        }, 1000);
    }
}
