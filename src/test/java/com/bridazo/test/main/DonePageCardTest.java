package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.FeatureRegistry;
import com.drabevik.max.core.OrganizerModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The done page's cards, as the app registers them at its start, each opening its feature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class DonePageCardTest {

    private final OrganizerModule organizer = new OrganizerModule();

    @Before
    public void registerTheOrganizer() {
        // The organizer module as the app registers it at its start.
        FeatureRegistry.getInstance().register(organizer);
    }

    @After
    public void unregisterTheOrganizer() throws Exception {
        // The registry is process-wide: the next test starts without this module.
        Field items = FeatureRegistry.class.getDeclaredField("items");
        items.setAccessible(true);
        ((List<?>) items.get(FeatureRegistry.getInstance())).remove(organizer);
    }

    @Test
    public void organizerCardOnTheBoostDonePageAsksForAccessThenOpensTheBlockedNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");

        Activity boost = Robolectric.setupActivity(Activity.class);
        ClickTracker.startDonePage(boost, "MemoryBoost", "Phone Boost", "Boosted", "120 MB freed");
        DonePageListActivity page = Robolectric.buildActivity(DonePageListActivity.class,
                shadowOf(boost).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Phone Boost", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView list = page.findViewById(R.id.done_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View card = list.getChildAt(0);
        assertEquals(app.getString(R.string.notification_organizer_promote_title_test_2),
                ((TextView) card.findViewById(R.id.card_title)).getText().toString());
        card.findViewById(R.id.card_action).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // The user grants access in the settings; the card's poll finds it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.example.Listener");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), opened.getComponent().getClassName());
    }
}
