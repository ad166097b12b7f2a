package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.drabevik.max.core.OnClickEventListener;
import com.drabevik.max.core.VitalNotificationManager;

/**
 * The lock-screen notification list: each collected notification (app, title, text), newest first,
 * or an empty line; navigation and settings buttons report to the screen.
 */
public class VitalNotificationListView extends LinearLayout {

    private OnClickEventListener listener;

    public VitalNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.toolbar_navigation_icon).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNavigationClick();
            }
        });
        findViewById(R.id.vital_notification_setting_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSettingClick();
            }
        });
        refresh();
    }

    public void setOnClickEventListener(OnClickEventListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        LinearLayout list = findViewById(R.id.vital_notification_list);
        list.removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (VitalNotificationManager.VitalNotification notification : VitalNotificationManager.getInstance().getNotifications()) {
            View item = inflater.inflate(R.layout.item_organizer_blocked, list, false);
            CharSequence appName = notification.packageName;
            try {
                appName = pm.getApplicationLabel(pm.getApplicationInfo(notification.packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            ((TextView) item.findViewById(R.id.organizer_item_app)).setText(appName);
            ((TextView) item.findViewById(R.id.organizer_item_title)).setText(notification.title);
            ((TextView) item.findViewById(R.id.organizer_item_text)).setText(notification.text);
            list.addView(item);
        }
        findViewById(R.id.vital_notification_empty).setVisibility(list.getChildCount() == 0 ? VISIBLE : GONE);
    }
}
