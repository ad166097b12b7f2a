package com.bridazo.test.files;

import static com.bridazo.test.files.FilesTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.specificclean.qqclean.view.QQCleanScanActivity;
import com.bridazo.test.module.specificclean.shortvideo.view.ShortVideoScanActivity;
import com.bridazo.test.module.specificclean.wxclean.main.WeChatScanActivity;

import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.QQCleanCard;
import com.drabevik.max.core.WechatCleanCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The splash's jumps (notifications, shortcuts, other screens) open each files feature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class FilesJoinsTest {

    private static String jump(String target) {
        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class,
                new Intent(app(), EnterAppActivity.class).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", target)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashJumpsOpenTheFilesFeatures() {
        assertEquals(BigFilesHomeActivity.class.getName(), jump("EXTRA_VALUE_BIG_FILES"));
        assertEquals(AppManagerActivity.class.getName(), jump("EXTRA_VALUE_APP_MANAGER"));
        assertEquals(PhotoManagerMainActivity.class.getName(), jump("EXTRA_VALUE_DUPLICATE_PHOTOS"));
        assertEquals(ShortVideoScanActivity.class.getName(), jump("EXTRA_VALUE_SHORT_VIDEO_CLEAN"));
        assertEquals(QQCleanScanActivity.class.getName(), jump("EXTRA_VALUE_QQ_CLEAN"));
        assertEquals(WeChatScanActivity.class.getName(), jump("EXTRA_VALUE_WE_CHAT_CLEAN"));
    }

    @Test
    public void homeCardsOfQQAndWeChatCleanShowOnlyWithTheAppInstalled() throws Exception {
        HSAppCompatActivity host = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        CleanerUtils.installState = 0;
        assertFalse(new QQCleanCard(host).isEnabled());
        assertFalse(new WechatCleanCard(host).isEnabled());

        FilesTestSupport.installPackage("com.tencent.mobileqq", "QQ", 1024);
        FilesTestSupport.installPackage("com.tencent.mm", "WeChat", 1024);
        CleanerUtils.installState = 0;
        QQCleanCard qq = new QQCleanCard(host);
        WechatCleanCard weChat = new WechatCleanCard(host);
        assertTrue(qq.isEnabled());
        assertTrue(weChat.isEnabled());
        qq.getViewHolder().getActionButton().performClick();
        assertEquals(QQCleanScanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        weChat.getViewHolder().getActionButton().performClick();
        assertEquals(WeChatScanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
