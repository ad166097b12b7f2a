package com.bridazo.test.module.smartlocker.locker.screen.sdk;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen of the feed entry of type 3: it hosts the Baidu news-feed SDK's content. That SDK is
 * not part of this build, so the screen holds an empty feed area.
 */
public class BaiduFeedSdkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
