package com.bridazo.test.module.privacyalert.eval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.privacyalert.PrivacyActivity;

/**
 * The consent dialog's "read first" choice: shows what the app asks consent for, and goes back to
 * the consent screen.
 */
public class PrivacyEvalActivity extends AppCompatActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyEvalActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_eval);
        String appName = getString(R.string.app_name);
        ((TextView) findViewById(R.id.description)).setText(getString(R.string.privacy_dialog_description, appName, appName));
        findViewById(R.id.back_to_consent).setOnClickListener(v -> {
            startActivity(new Intent(this, PrivacyActivity.class));
            finish();
        });
    }
}
