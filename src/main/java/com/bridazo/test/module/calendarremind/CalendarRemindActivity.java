/*
 * Shows a prompt that adds a calendar event titled with the app's name once calendar read and
 * write access is held. The open button checks both permissions. If both are already granted it
 * adds the event and finishes; otherwise it requests only the missing ones.
 * onRequestPermissionsResult adds the event, shows a confirmation toast and finishes when every
 * requested permission comes back granted. The close button just finishes.
 */
package com.bridazo.test.module.calendarremind;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.CalendarHelper;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarRemindActivity extends HSAppCompatActivity {
    private String[] permissions = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_remind);
        Analytics.logTopicEvent("topic-7p4oefm8a", "calendar_window_viewed");

        findViewById(R.id.close_button).setOnClickListener(v -> onCloseClicked(v));
        findViewById(R.id.open).setOnClickListener(v -> onOpenClicked(v));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onOpenClicked(View view) {
        Analytics.logTopicEvent("topic-7p4oefm8a", "calendar_window_clicked");
        requestCalendarPermissions();
    }

    private void requestCalendarPermissions() {
        // Only permissions not yet granted are collected, so the system prompt asks for just
        // those. With both granted the list stays empty and the event is added at once.
        List<String> mPermissionList = new ArrayList<>();
        mPermissionList.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }

        if (mPermissionList.size() > 0) {
            // Request code 1 must match the case in onRequestPermissionsResult, which ignores any
            // other code.
            ActivityCompat.requestPermissions(this,
                    mPermissionList.toArray(new String[0]), 1);
        } else {
            CalendarHelper.addCalendarEvent(this, String.format(getString(R.string.calendar_clean_event_title),
                    getString(R.string.app_name)));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, which Android returns when the request is interrupted,
                // counts as a denial, just like any single denied entry.
                boolean noPermission = grantResults.length == 0;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        noPermission = true;
                        break;
                    }
                }

                // When any permission is refused nothing more happens and the activity stays open,
                // so the user can press open again.
                if (!noPermission) {
                    AnalyticsLogger.logEvent("calendar_privacy_get", new String[]{"calendar_source", "back"});
                    Analytics.logTopicEvent("topic-7p4oefm8a", "calendar_privacy_get");

                    CalendarHelper.addCalendarEvent(this, String.format(getString(R.string.calendar_clean_event_title),
                            getString(R.string.app_name)));
                    Toast.makeText(this, getString(R.string.calendar_clean_event_add_success), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
