package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bridazo.test.R;
import com.bridazo.test.module.calendarremind.CalendarRemindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class CalendarRemindTest {

    /** A calendar with one account calendar, recording what is inserted. */
    public static class FakeCalendar extends ContentProvider {
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void deniedKeepsScreenOpen_grantedAddsWeeklyEvent() {
        Robolectric.buildContentProvider(FakeCalendar.class).create("com.android.calendar");
        CalendarRemindActivity activity = Robolectric.setupActivity(CalendarRemindActivity.class);
        activity.findViewById(R.id.open).performClick();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        assertTrue(FakeCalendar.inserted.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals("Cleaning reminder added to your calendar", ShadowToast.getTextOfLatestToast());
        assertEquals("Clean your phone with " + activity.getString(R.string.app_name),
                FakeCalendar.inserted.get(0).getAsString("title"));
        assertEquals("FREQ=WEEKLY", FakeCalendar.inserted.get(0).getAsString("rrule"));
    }

    @Test
    public void anInterruptedRequestAddsNoEvent() {
        FakeCalendar.inserted.clear();
        Robolectric.buildContentProvider(FakeCalendar.class).create("com.android.calendar");
        CalendarRemindActivity activity = Robolectric.setupActivity(CalendarRemindActivity.class);
        activity.findViewById(R.id.open).performClick();
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
        assertTrue(FakeCalendar.inserted.isEmpty());
    }
}
