/*
 * Full-screen prompt that asks for storage read and write permission and then usage access, and
 * reports the outcome through PermissionGuideManager callbacks. onCreate either closes at once for
 * a NEED_FINISH launch, requests silently without showing a layout, or shows the screen with a
 * flashing allow button. requestStoragePermission chooses between the system dialog, the app's
 * settings page and the usage-access guide. onRequestPermissionsResult and onRestart call the
 * primary callback on success and go through finishWithRestart, which runs the secondary callback,
 * otherwise. Request code 0 and permission id 1004 link the request and result paths.
 */
package com.bridazo.test.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.NotificationCenter;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.OrganizerStats;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.view.FlashButton;

public class JunkCleanPermissionFullScreenActivity extends HSAppCompatActivity {

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A NEED_FINISH launch comes from restartRunnable; the activity removes the extra and
        // closes without building any UI.
        if (intent.getBooleanExtra("NEED_FINISH", false)) {
            getIntent().removeExtra("NEED_FINISH");
            finish();
            return;
        }

        // Silent mode skips the layout; the outcome arrives in onRequestPermissionsResult, or in
        // onRestart when the user comes back from another screen.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_PERMISSION_REQUEST_SILENCE", false)) {
            requestStoragePermission();
            return;
        }

        setContentView(R.layout.activity_junk_clean_permission_full_screen);

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);

        FlashButton allowButton = (FlashButton) findViewById(R.id.allow_button);
        // The allow button flashes four times to draw attention.
        allowButton.setRepeatCount(4);
        allowButton.startFlash();
        allowButton.setOnClickListener(this::onAllowClicked);

        AnalyticsLogger.logEvent("StoragePermission_Alert_Viewed");
        // The second item is hidden when CleanerUtils reports WeChat is not installed.
        if (!CleanerUtils.isWeChatInstalled()) {
            findViewById(R.id.item_2).setVisibility(View.GONE);
        }
    }

    private void onCloseClicked(View view) {
        finish();
        finishWithRestart();
    }

    private void onAllowClicked(View view) {
        AnalyticsLogger.logEvent("StoragePermission_Alert_Clicked");
        requestStoragePermission();
    }

    /**
     * If storage is granted but usage access is not, the usage-access guide opens. If the system
     * asks for a rationale, the dialog is shown again. If id 1004 was already recorded as
     * requested, the app details settings page opens instead. Otherwise this is the first request.
     */
    public final void requestStoragePermission() {
        boolean isPermissionGranted = PermissionUtils.hasStoragePermission(this);
        boolean isPermissionUsageAccess = PermissionUtils.hasUsageAccess();

        if (isPermissionGranted && !isPermissionUsageAccess) {
            PermissionGuideManager.getInstance().showUsageAccessPermission(this, restartRunnable);
            return;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else if (PermissionUtils.hasRequestedPermission(1004)) {
                finish();
                // A failure to open settings is only printed, and the secondary callback still
                // runs below.
                try {
                    OrganizerStats.recordSettingsJump();
                    NotificationCenter.getInstance().showPermissionGuide(this, 1004);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                finishWithRestart();
                return;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        // Reached only after one of the two dialog requests; the branches that return early leave
        // the requested mark unchanged.
        PermissionUtils.markPermissionRequested(1004);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks the current state through PermissionUtils rather than grantResults; any other
        // request code or a still missing permission closes the screen and runs the secondary
        // callback.
        if (requestCode != 0 || !PermissionUtils.hasStoragePermission(this)) {
            finish();
            finishWithRestart();
            return;
        }

        AnalyticsLogger.logEvent("StoragePermission_Grant_Success");
        // With both storage and usage access granted, the flow ends with the primary callback;
        // without usage access, the guide for it opens next.
        if (PermissionUtils.hasUsageAccess()) {
            finish();
            PermissionGuideManager.getInstance().runPrimaryCallback();
            return;
        }

        PermissionGuideManager.getInstance().showUsageAccessPermission(this, restartRunnable);
    }

    /**
     * In silent mode there is no UI to return to, so coming back finishes the activity and reports
     * success or failure by usage access alone.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (getIntent().getBooleanExtra("INTENT_EXTRA_PERMISSION_REQUEST_SILENCE", false)) {
            finish();
            if (PermissionUtils.hasUsageAccess()) {
                PermissionGuideManager.getInstance().runPrimaryCallback();
            } else {
                finishWithRestart();
            }
        }
    }

    /**
     * Given to the usage-access guide. It relaunches this activity with NEED_FINISH and
     * CLEAR_TOP|SINGLE_TOP so the launched instance closes itself, finishes this one, then runs
     * the primary callback.
     */
    public final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(JunkCleanPermissionFullScreenActivity.this, JunkCleanPermissionFullScreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("NEED_FINISH", true);
            startActivity(intent);
            finish();
            PermissionGuideManager.getInstance().runPrimaryCallback();
        }
    };

    /**
     * super already finishes the activity; the extra finish is harmless and the secondary callback
     * is scheduled after it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        finishWithRestart();
    }

    /**
     * Posts to the calling thread's looper, so the secondary callback runs after the current
     * finish call has returned.
     */
    public final void finishWithRestart() {
        new Handler().post(() -> {
            PermissionGuideManager.getInstance().runSecondaryCallback();
        });
    }
}
