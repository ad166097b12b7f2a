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

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.qqclean.view.QQCleanDetailActivity;
import com.bridazo.test.module.specificclean.qqclean.view.QQCleanScanActivity;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.QQCleanManager;
import com.drabevik.max.core.SafeCleanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class QQCleanTest {

    private static final String QQ = "Android/data/com.tencent.mobileqq/tencent/";

    /** Opens the QQ clean as the hot tool does, waits for the scan and returns the detail screen. */
    private static QQCleanDetailActivity scanToDetail() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QQCleanHelper.openQQClean(from);
        Intent scanIntent = shadowOf(from).getNextStartedActivity();
        QQCleanScanActivity scan = Robolectric.buildActivity(QQCleanScanActivity.class, scanIntent).setup().get();
        waitFor(() -> !QQCleanManager.getInstance().isScanning());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent detailIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(QQCleanDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        return Robolectric.buildActivity(QQCleanDetailActivity.class, detailIntent).setup().get();
    }

    @Test
    public void scansQQFoldersAndCleansTheSafeJunk() throws Exception {
        grantStorage();
        assertFalse(QQCleanHelper.isQqInstalled());
        installPackage("com.tencent.mobileqq", "QQ", 1024);
        assertTrue(QQCleanHelper.isQqInstalled());
        File cache = writeFile(QQ + "MobileQQ/diskcache/a.tmp", 2048);
        File log = writeFile(QQ + "msflogs/b.log", 1024);
        File picture = writeFile(QQ + "MobileQQ/chatpic/chatimg/c.jpg", 4096);
        long cleanedBefore = JunkCleanStore.getTotalCleanedJunkSize();

        QQCleanDetailActivity detail = scanToDetail();
        assertEquals("3.0 KB", ((TextView) detail.findViewById(R.id.total_size)).getText() + " "
                + ((TextView) detail.findViewById(R.id.size_unit)).getText());
        TextView cleanButton = detail.findViewById(R.id.we_chat_bottom_button);
        assertTrue(cleanButton.isEnabled());

        cleanButton.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(picture.exists());
        assertEquals(cleanedBefore + 3072, JunkCleanStore.getTotalCleanedJunkSize());
        // The group opened on its four kinds and lost the two it cleaned.
        ItemAdapter<?> rows = (ItemAdapter<?>) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(10, rows.getItemCount());
        assertTrue(rows.getItem(0) instanceof SafeCleanItem);
        Intent done = shadowOf(detail).getNextStartedActivity();
        assertTrue(done.getComponent().getClassName().contains("Done"));
    }

    @Test
    public void emptyQQFoldersLeaveNothingToClean() throws Exception {
        grantStorage();
        installPackage("com.tencent.mobileqq", "QQ", 1024);

        QQCleanDetailActivity detail = scanToDetail();
        assertFalse(detail.findViewById(R.id.we_chat_bottom_button).isEnabled());
        assertEquals(0, QQCleanManager.getInstance().getCleanableSize());
    }
}
