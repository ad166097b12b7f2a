package com.bridazo.test.permission;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;

/**
 * Asks for the storage permission a feature needs, with the feature's title (and, in the half-screen
 * form, its description). Granting runs the feature's primary callback; closing or denying runs its
 * secondary one.
 */
public class StoragePermissionFullScreenActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_permission);
        ((TextView) findViewById(R.id.storage_permission_title)).setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"));
        String description = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION");
        TextView descriptionView = findViewById(R.id.storage_permission_description);
        descriptionView.setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? android.view.View.GONE : android.view.View.VISIBLE);
        TextView allowButton = findViewById(R.id.storage_permission_allow);
        String buttonText = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT");
        if (!TextUtils.isEmpty(buttonText)) {
            allowButton.setText(buttonText);
        }
        allowButton.setOnClickListener(v -> ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0));
        findViewById(R.id.storage_permission_close).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
        if (PermissionUtils.hasStoragePermission(this)) {
            PermissionGuideManager.getInstance().runPrimaryCallback();
        } else {
            PermissionGuideManager.getInstance().runSecondaryCallback();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PermissionGuideManager.getInstance().runSecondaryCallback();
    }
}
