package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridazo.test.R;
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
    public void feedbackPagesLoadTheFormUrlFromTheConfig() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"FeedBack\":{\"Website\":\"http://127.0.0.1:9/form\"}}}}");
        FeedbackActivity web = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals("http://127.0.0.1:9/form", Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        UserFeedbackActivity form = Robolectric.buildActivity(UserFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFeedbackActivity.class)).setup().get();
        assertEquals("http://127.0.0.1:9/form", Shadows.shadowOf((WebView) form.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
