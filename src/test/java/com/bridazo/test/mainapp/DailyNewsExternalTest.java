package com.bridazo.test.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.dailynews.DailyNewsSettingActivity;
import com.bridazo.test.module.dailynews.recommendrule.DailyNewsExternalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The daily-news greeting page shown outside the app: date, lunar date, the day's sentence, settings, back twice to quit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class DailyNewsExternalTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private DailyNewsExternalActivity open() {
        Intent intent = new Intent(app, DailyNewsExternalActivity.class).putExtra("NEWS_TIME_TYPE", "morning");
        DailyNewsExternalActivity activity = Robolectric.buildActivity(DailyNewsExternalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(DailyNewsExternalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void greetingShowsTheDaysSentencesInTurnAndOpensSettings() {
        DailyNewsExternalActivity first = open();
        assertTrue(text(first, R.id.date).matches("\\d\\d月\\d\\d日"));
        assertTrue(text(first, R.id.weekday).startsWith("星期"));
        assertTrue(text(first, R.id.lunar_calendar_and_festival).startsWith("农历"));
        assertEquals("千里之行，始于足下。", text(first, R.id.poem));
        assertEquals("老子《道德经》", text(first, R.id.writer_and_title));

        first.findViewById(R.id.daily_news_setting).performClick();
        assertEquals(DailyNewsSettingActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The next opening shows the next sentence.
        assertEquals("学而时习之，不亦说乎？", text(open(), R.id.poem));
    }

    @Test
    public void firstBackOnlyWarnsAndSecondBackQuits() {
        DailyNewsExternalActivity activity = open();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_quit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void touch(DailyNewsExternalActivity activity, int action, float x, float y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aDragLetGoWithoutRisingLeavesTheCloseButtonWorking() {
        DailyNewsExternalActivity activity = open();
        float bottom = activity.getResources().getDisplayMetrics().heightPixels - 10;
        touch(activity, MotionEvent.ACTION_DOWN, 50, bottom);
        touch(activity, MotionEvent.ACTION_MOVE, 50, bottom - 100);
        touch(activity, MotionEvent.ACTION_MOVE, 50, bottom);
        touch(activity, MotionEvent.ACTION_UP, 50, bottom);

        View close = activity.findViewById(R.id.close);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1);
        touch(activity, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
