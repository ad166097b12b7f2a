package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.gameboost.GameBoostPopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class GameBoostPopTest {

    private static void resolves(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(BoostTestSupport.context().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void downloadOpensTheStorePage() {
        resolves("market://details?id=com.drabevik.max.cleaner.booster.cn", "com.android.vending");
        GameBoostPopActivity activity = Robolectric.setupActivity(GameBoostPopActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().contains(activity.getString(R.string.app_name)));

        activity.findViewById(R.id.download_button).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.drabevik.max.cleaner.booster.cn", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAStoreTheWebPageOpens() {
        resolves("https://android.myapp.com/myapp/detail.htm?apkName=com.drabevik.max.cleaner.booster.cn", "com.android.browser");
        shadowOf((Application) BoostTestSupport.context()).checkActivities(true);
        GameBoostPopActivity activity = Robolectric.setupActivity(GameBoostPopActivity.class);

        activity.findViewById(R.id.download_button).performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://android.myapp.com/myapp/detail.htm?apkName=com.drabevik.max.cleaner.booster.cn", web.getDataString());
    }
}
