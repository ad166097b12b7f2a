package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.about.AboutActivity;
import com.bridazo.test.module.about.FeedbackActivity;
import com.bridazo.test.module.privacyalert.PrivacyPolicyActivity;
import com.bridazo.test.module.userfeedback.UserFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AboutFeedbackTest {

    @Test
    public void aboutShowsVersionAndOffersTheWeChatAccountOnlyWithWeChatInstalled() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 1.9.1", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.give_good_reputation_layout).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.we_chat_public_layout).getVisibility());

        about.findViewById(R.id.privacy_of_policy_layout).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                Shadows.shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.we_chat_public_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sample_public_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rateEntryShowsWithTheConfigAndAStoreAndOpensTheStoreOnlyOnline() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"Rating\":{\"Enable\":true}}}}");
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bridazo.test"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(rate, store);

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        View entry = about.findViewById(R.id.give_good_reputation_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        assertEquals(rate.getData(), Shadows.shadowOf(about).getNextStartedActivity().getData());

        Shadows.shadowOf((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        entry.performClick();
        assertEquals(null, Shadows.shadowOf(about).getNextStartedActivity());
        assertEquals(about.getString(R.string.network_disconnect), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPagesLoadTheFormUrlFromTheConfig() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"FeedBack\":{\"Website\":\"http://127.0.0.1:9/form\"}}}}");
        FeedbackActivity web = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals("http://127.0.0.1:9/form", Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        UserFeedbackActivity form = Robolectric.buildActivity(UserFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFeedbackActivity.class)).setup().get();
        assertEquals("http://127.0.0.1:9/form", Shadows.shadowOf((WebView) form.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Opens the drawer, taps the item and lets the drawer close (the drawer slides as it is drawn). */
    private static String drawerItemOpens(MainActivity main, int item) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        Intent next = null;
        for (int id : new int[]{R.id.sideBarMenuView, item}) {
            while ((next = Shadows.shadowOf(main).getNextStartedActivity()) != null && next.getComponent() == null) {
                // the permission requests the main screen makes on its own are not looked at here
            }
            main.findViewById(id).performClick();
            for (int frame = 0; frame < 25; frame++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                main.getWindow().getDecorView().draw(canvas);
            }
        }
        while ((next = Shadows.shadowOf(main).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void drawerOpensAboutAndTheFeedbackScreenTheConfigChooses() throws Exception {
        ShadowChoreographer.setPaused(true);
        try {
            com.drabevik.max.core.BatteryStateMonitor.getInstance().registered = false;
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(AboutActivity.class.getName(), drawerItemOpens(main, R.id.aboutItem));
            assertEquals(UserFeedbackActivity.class.getName(), drawerItemOpens(main, R.id.feedbackItem));
            TestConfig.set("{\"Application\":{\"Modules\":{\"FeedBack\":{\"FeedBackWebOpen\":true}}}}");
            assertEquals(FeedbackActivity.class.getName(), drawerItemOpens(main, R.id.feedbackItem));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }
}
