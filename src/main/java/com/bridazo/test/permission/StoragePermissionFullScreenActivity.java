package com.bridazo.test.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.PermissionGuideManager;

/**
 * Asks for the storage permission a feature needs: title (and, in the half-screen form, a
 * description) from the starter, and a grant button. Granted ends in the starter's primary
 * callback; denied or closed ends in its secondary callback.
 */
public class StoragePermissionFullScreenActivity extends HSAppCompatActivity {

    private static final int REQUEST_CODE_STORAGE = 2001;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private boolean settled;

    protected int getLayoutId() {
        return R.layout.activity_storage_permission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStorageGranted()) {
            settle(true);
            return;
        }
        setContentView(getLayoutId());
        ((TextView) findViewById(R.id.storage_permission_title))
                .setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"));
        TextView description = findViewById(R.id.storage_permission_description);
        String descriptionText = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION");
        description.setVisibility(TextUtils.isEmpty(descriptionText) ? View.GONE : View.VISIBLE);
        description.setText(descriptionText);
        Button grant = findViewById(R.id.storage_permission_button);
        String buttonText = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT");
        if (!TextUtils.isEmpty(buttonText)) {
            grant.setText(buttonText);
        }
        grant.setOnClickListener(v -> ActivityCompat.requestPermissions(this, STORAGE, REQUEST_CODE_STORAGE));
        findViewById(R.id.storage_permission_close).setOnClickListener(v -> settle(false));
    }

    private boolean isStorageGranted() {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            settle(granted);
        }
    }

    @Override
    public void onBackPressed() {
        settle(false);
    }

    private void settle(boolean granted) {
        if (settled) {
            return;
        }
        settled = true;
        if (granted) {
            PermissionGuideManager.getInstance().runPrimaryCallback();
        } else {
            PermissionGuideManager.getInstance().runSecondaryCallback();
        }
        finish();
    }
}
