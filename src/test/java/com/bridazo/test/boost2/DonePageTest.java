package com.bridazo.test.boost2;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.FeatureRegistry;
import com.drabevik.max.core.OrganizerModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.bridazo.test.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class DonePageTest {

    @Before
    public void startWithNoFeatureRegistered() throws Exception {
        // The registry is process-wide: another test's app start may have filled it.
        java.lang.reflect.Field items = FeatureRegistry.class.getDeclaredField("items");
        items.setAccessible(true);
        ((java.util.List<?>) items.get(FeatureRegistry.getInstance())).clear();
    }

    /** Starts the done page the way a finished feature does and returns it with its cards loaded. */
    static DonePageListActivity donePage(String moduleName) {
        Activity feature = Robolectric.setupActivity(Activity.class);
        ClickTracker.startDonePage(feature, moduleName, "Battery Saver", "Optimized", "2 apps stopped");
        Intent intent = shadowOf(feature).getNextStartedActivity();
        DonePageListActivity page = Robolectric.buildActivity(DonePageListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    @Test
    public void showsTheFeatureResultAndTheOtherFeaturesCards() {
        FeatureRegistry.getInstance().register(new OrganizerModule());
        DonePageListActivity page = donePage("BatterySaver");

        assertEquals("Battery Saver", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Optimized", ((TextView) page.findViewById(R.id.promote_ad_label_title)).getText().toString());
        assertEquals("2 apps stopped", ((TextView) page.findViewById(R.id.promote_ad_label_sub_tile)).getText().toString());
        RecyclerView list = page.findViewById(R.id.done_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theFinishedFeatureHasNoCardOfItsOwn() {
        FeatureRegistry.getInstance().register(new OrganizerModule());
        DonePageListActivity page = donePage("Organizer");

        assertEquals(0, ((RecyclerView) page.findViewById(R.id.done_recycler_view)).getAdapter().getItemCount());
    }

    /** The express-ad done page closes at once when no express ad has loaded (ads never fill). */
    @Test
    public void theExpressAdPageClosesWithoutAnAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteAdActivity.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "MemoryBoost").putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Boost");
        PromoteAdActivity page = Robolectric.buildActivity(PromoteAdActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
