/*
 * Guide view whose toolbar navigation, activate button and back key are reported to an
 * OnClickEventListener set by its host. The activate button also does its own work: it marks the
 * system settings package as ignored in AppLockProvider, opens the notification listener settings,
 * starts DismissKeyguardActivity, notifies observers of the vital notification content URI and
 * shows the settings guide.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.OnClickEventListener;
import com.drabevik.max.cn.SettingsGuide;
import com.drabevik.max.cn.VitalNotificationContract;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;

public class VitalNotificationGuideView extends RelativeLayout {

    private OnClickEventListener listener;

    public VitalNotificationGuideView(Context context) {
        super(context);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation finishes, so the click handlers are wired here
        // rather than in the constructors.
        findViewById(R.id.toolbar_navigation_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationClick();
                }
            }
        });
        findViewById(R.id.vital_notification_activate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockProvider.addIgnoredPackage("com.android.settings");
                if (listener != null) {
                    // The listener hears about the click before settings is opened, even if the
                    // launch below fails.
                    listener.onActivateClick();
                }

                try {
                    // NEW_TASK is needed because the start goes through the application context,
                    // not an activity.
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HSApplication.getContext().startActivity(intent);
                    DismissKeyguardActivity.start(HSApplication.getContext());
                    HSApplication.getContext().getContentResolver().notifyChange(Uri.parse(VitalNotificationContract.CONTENT_URI), null);
                } catch (Exception localException1) {
                    return;
                }
                SettingsGuide.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener is set; otherwise returning false leaves the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.onBackKeyDown();
            return true;
        }
        return false;
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

}
