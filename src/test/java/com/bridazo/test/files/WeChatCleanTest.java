package com.bridazo.test.files;

import com.bridazo.test.TestOptimizerApplication;
import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.installPackage;
import static com.bridazo.test.files.FilesTestSupport.waitFor;
import static com.bridazo.test.files.FilesTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.wxclean.main.WeChatDetailActivity;
import com.bridazo.test.module.specificclean.wxclean.main.WeChatScanActivity;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.ScanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class WeChatCleanTest {

    @Test
    public void scansWeChatFoldersAndCleansTheJunk() throws Exception {
        grantStorage();
        installPackage("com.tencent.mm", "WeChat", 1024);
        assertTrue(CleanerUtils.isWeChatInstalled());
        File log = writeFile("tencent/MicroMsg/xlog/app.xlog", 3000);
        writeFile("tencent/MicroMsg/account1/image2/aa/photo.jpg", 2000);
        writeFile("tencent/MicroMsg/account1/video/clip.mp4", 5000);
        writeFile("tencent/MicroMsg/Download/report.pdf", 1000);

        WeChatScanActivity scan = Robolectric.buildActivity(WeChatScanActivity.class,
                new Intent(app(), WeChatScanActivity.class)).setup().get();
        waitFor(() -> ScanConfig.getInstance().isEnabled());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Intent detailIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(WeChatDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        WeChatDetailActivity detail = Robolectric.buildActivity(WeChatDetailActivity.class, detailIntent).setup().get();
        assertEquals("10.7 KB", ((TextView) detail.findViewById(R.id.we_chat_total_size)).getText().toString());
        assertEquals("2.9 KB", ((TextView) detail.findViewById(R.id.we_chat_junk_size)).getText().toString());

        detail.findViewById(R.id.we_chat_clean_button).performClick();
        assertFalse(log.exists());
        assertEquals("2.9 KB cleaned", ShadowToast.getTextOfLatestToast());
        assertEquals("0 B", ((TextView) detail.findViewById(R.id.we_chat_junk_size)).getText().toString());
    }

    @Test
    public void promoOffersTheCleanOnlyWithWeChatInstalled() throws Exception {
        grantStorage();
        com.drabevik.max.core.WeChatCleanPromo promo = new com.drabevik.max.core.WeChatCleanPromo();
        assertFalse(promo.isValid());
        installPackage("com.tencent.mm", "WeChat", 1024);
        CleanerUtils.installState = 0;
        assertTrue(promo.isValid());
    }
}
