package com.bridazo.test.module.notificationorganizer.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.core.BlockedNotification;

import java.util.ArrayList;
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
        findViewById(R.id.organizer_choose_apps_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseAppsDialog();
            }
        });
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

    /** Lets the user tick the launchable apps whose notifications the organizer blocks. */
    void showChooseAppsDialog() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final List<String> packages = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            if (app.packageName.equals(getPackageName()) || packages.contains(app.packageName)) {
                continue;
            }
            packages.add(app.packageName);
            labels.add(pm.getApplicationLabel(app));
        }
        boolean[] checked = new boolean[packages.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = BlockedNotificationProvider.isAppBlocked(packages.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.organizer_choose_apps)
                .setMultiChoiceItems(labels.toArray(new CharSequence[0]), checked,
                        (dialog, which, isChecked) -> BlockedNotificationProvider.setAppBlocked(packages.get(which), isChecked))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
