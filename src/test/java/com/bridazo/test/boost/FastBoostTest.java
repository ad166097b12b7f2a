package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.fastboost.FastBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class FastBoostTest {

    private static final Uri RESULT_URI = Uri.parse("content://com.example.caller/boost");

    /** Starts the screen the way an outside caller does, with its title, message and result address. */
    private FastBoostActivity boost(String message) throws InterruptedException {
        Intent intent = new Intent(BoostTestSupport.context(), FastBoostActivity.class)
                .putExtra("EXTRA_BOOST_TITLE", "Phone boost")
                .putExtra("EXTRA_KEY_CONTENT_URI", RESULT_URI.toString())
                .putExtra("EXTRA_KEY_TYPE_FROM", "Caller");
        if (message != null) {
            intent.putExtra("EXTRA_BOOST_MESSAGE", message);
        }
        FastBoostActivity activity = Robolectric.buildActivity(FastBoostActivity.class, intent).setup().get();
        View card = activity.findViewById(R.id.one_tap_boost_card_layout);
        BoostTestSupport.runUntil(() -> card.getVisibility() == View.VISIBLE && card.getScaleX() == 1f);
        return activity;
    }

    @Test
    public void showsTheCallersResultAndTellsItWhenClosed() throws InterruptedException {
        FastBoostActivity activity = boost("3 apps released");

        assertEquals("Phone boost", ((TextView) activity.findViewById(R.id.one_tap_boost_card_title)).getText().toString());
        assertEquals("3 apps released", ((TextView) activity.findViewById(R.id.one_tap_boost_card_sub_message)).getText().toString());

        activity.findViewById(R.id.one_tap_boost_close).performClick();
        BoostTestSupport.runUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity.getContentResolver()).getNotifiedUris().stream()
                .anyMatch(notified -> RESULT_URI.equals(notified.uri)));
    }

    @Test
    public void withoutAMessageTheSubLineIsHidden() throws InterruptedException {
        FastBoostActivity activity = boost(null);

        assertEquals(View.GONE, activity.findViewById(R.id.one_tap_boost_card_sub_message).getVisibility());
    }
}
