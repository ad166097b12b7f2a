package com.bridazo.test.module.notificationorganizer.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.core.BlockedNotification;

import java.util.List;

/**
 * The notifications the organizer blocked, newest first (app name, title, text), with a button
 * that clears them all. Opened with EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME naming the entrance.
 */
public class OrganizerBlockedActivity extends AppCompatActivity {

    private LinearLayout listView;
    private TextView countView;
    private TextView emptyView;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizer_blocked);
        listView = findViewById(R.id.organizer_blocked_list);
        countView = findViewById(R.id.organizer_blocked_count);
        emptyView = findViewById(R.id.organizer_blocked_empty);
        cleanButton = findViewById(R.id.organizer_blocked_clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockedNotificationProvider.clearAll();
                showNotifications();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNotifications();
    }

    private void showNotifications() {
        List<BlockedNotification> notifications = BlockedNotificationProvider.getBlockedNotifications(true);
        listView.removeAllViews();
        countView.setText(getResources().getQuantityString(R.plurals.organizer_blocked_count,
                notifications.size(), notifications.size()));
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        cleanButton.setEnabled(!notifications.isEmpty());
        LayoutInflater inflater = LayoutInflater.from(this);
        PackageManager pm = getPackageManager();
        for (BlockedNotification notification : notifications) {
            View item = inflater.inflate(R.layout.item_organizer_blocked, listView, false);
            CharSequence appName = notification.packageName;
            try {
                appName = pm.getApplicationLabel(pm.getApplicationInfo(notification.packageName, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            ((TextView) item.findViewById(R.id.organizer_item_app)).setText(appName);
            ((TextView) item.findViewById(R.id.organizer_item_title)).setText(notification.title);
            ((TextView) item.findViewById(R.id.organizer_item_text)).setText(notification.text);
            listView.addView(item);
        }
    }
}
