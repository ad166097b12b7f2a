package com.bridazo.test.module.acquire;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.core.PermissionAcquireUtils;
import com.drabevik.max.core.PermissionConfirmDialog;

import java.util.List;

/**
 * The "repairing permissions" window: while shown (over other apps when allowed) it asks for the
 * permissions the app still lacks, one at a time; when none is left it closes and reports the
 * end. Each try that leaves some missing counts in {@link #retryCount}.
 */
public class AcquirePermissionWindowController extends FrameLayout {

    public interface FinishCallback {
        void onFinish();
    }

    public int retryCount;
    private final Activity activity;
    private final String entrance;
    private FinishCallback finishCallback;
    private boolean added;

    public AcquirePermissionWindowController(Activity activity, String entrance) {
        super(activity);
        this.activity = activity;
        this.entrance = entrance;
        LayoutInflater.from(activity).inflate(R.layout.layout_acquire_permission_window, this);
    }

    public void setFinishCallback(FinishCallback callback) {
        finishCallback = callback;
    }

    /** Shows the window and starts on the missing permissions. */
    public void showWindow() {
        show();
        acquireNext();
    }

    public void show() {
        List<String> missing = PermissionAcquireUtils.getPermissionsToAcquire();
        ((TextView) findViewById(R.id.acquire_window_text)).setText(
                getResources().getQuantityString(R.plurals.acquire_window_missing, missing.size(), missing.size()));
        setVisibility(VISIBLE);
        if (added || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity))) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        try {
            ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).addView(this, params);
            added = true;
        } catch (RuntimeException ignored) {
        }
    }

    private void acquireNext() {
        PermissionAcquireUtils.requestPermissions(PermissionAcquireUtils.getPermissionsToAcquire(),
                this::finish, () -> retryCount++, entrance);
    }

    /** Asks the user to grant the rest by hand. */
    public void showConfirmDialog() {
        PermissionConfirmDialog dialog = new PermissionConfirmDialog(activity, R.drawable.png_dialog_authority_center,
                activity.getString(R.string.acquire_window_confirm_title), activity.getString(R.string.acquire_window_confirm_subtitle),
                activity.getString(R.string.authority_item_fix), activity.getString(android.R.string.cancel));
        dialog.setOnButtonClickListener(new PermissionConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                acquireNext();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    public void finish() {
        setVisibility(GONE);
        if (added) {
            try {
                ((WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            } catch (RuntimeException ignored) {
            }
            added = false;
        }
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
