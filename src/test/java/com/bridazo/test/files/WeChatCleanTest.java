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
import com.bridazo.test.module.specificclean.wxclean.main.WxCleanScanOutFragment;
import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailActivity;
import com.bridazo.test.module.specificclean.wxclean.WeChatFileDetailListFragment;
import com.bridazo.test.module.specificclean.wxclean.WeChatGalleryDetailActivity;
import com.bridazo.test.module.specificclean.wxclean.WeChatGalleryDetailFragment;
import com.bridazo.test.module.specificclean.wxclean.WeChatGalleryDetailListFragment;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.FileSizeFormatter;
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
        waitFor(() -> ScanConfig.getInstance().hasScanResult());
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
    public void imagesRowOpensTheGalleryWhichDeletesTheSelectedImages() throws Exception {
        grantStorage();
        installPackage("com.tencent.mm", "WeChat", 1024);
        File image = writeFile("tencent/MicroMsg/account1/image2/aa/photo.jpg", 2000);
        File voice = writeFile("tencent/MicroMsg/account1/voice2/v1.amr", 700);

        WeChatScanActivity scan = Robolectric.buildActivity(WeChatScanActivity.class,
                new Intent(app(), WeChatScanActivity.class)).setup().get();
        waitFor(() -> ScanConfig.getInstance().hasScanResult() && ScanConfig.getInstance().getItemSources().get(1).getFiles().size() == 1);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        WeChatDetailActivity detail = Robolectric.buildActivity(WeChatDetailActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        android.view.ViewGroup rows = detail.findViewById(R.id.we_chat_category_container);

        // The voice row opens the file list, the images row the gallery.
        rows.getChildAt(2).performClick();
        assertEquals(WeChatFileDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(1).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeChatGalleryDetailActivity.class.getName(), open.getComponent().getClassName());
        WeChatGalleryDetailActivity gallery = Robolectric.buildActivity(WeChatGalleryDetailActivity.class, open).setup().get();
        ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        WeChatGalleryDetailFragment page = null;
        for (androidx.fragment.app.Fragment f : gallery.getSupportFragmentManager().getFragments()) {
            if (f instanceof WeChatGalleryDetailFragment && ((WeChatGalleryDetailFragment) f).fileType == 103) {
                page = (WeChatGalleryDetailFragment) f;
            }
        }
        WeChatGalleryDetailListFragment lastWeek = (WeChatGalleryDetailListFragment) page.fragments.get(0);
        waitFor(() -> lastWeek.files.size() == 1);

        page.selectAllButton.performClick();
        String size = new FileSizeFormatter(image.length()).text;
        assertEquals("Delete " + size, page.cleanButton.getText().toString());
        page.cleanButton.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(image.exists());
        assertTrue(voice.exists());
        assertEquals(size + " freed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingEveryFileOfTheListShowsTheEmptyText() throws Exception {
        WeChatScanActivity scan = scanOneVoiceNote();
        WeChatDetailActivity detail = Robolectric.buildActivity(WeChatDetailActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        ((android.view.ViewGroup) detail.findViewById(R.id.we_chat_category_container)).getChildAt(2).performClick();
        WeChatFileDetailActivity list = Robolectric.buildActivity(WeChatFileDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        WeChatFileDetailListFragment lastWeek = (WeChatFileDetailListFragment) list.fragments.get(0);
        waitFor(() -> lastWeek.items.size() == 1);

        list.selectAllButton.performClick();
        list.cleanButton.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, lastWeek.emptyText.getVisibility());
    }

    @Test
    public void fileListButtonsFollowTheSelectionAfterRecreation() throws Exception {
        scanOneVoiceNote();
        WeChatFileDetailActivity list = Robolectric.buildActivity(WeChatFileDetailActivity.class,
                new Intent(app(), WeChatFileDetailActivity.class).putExtra("EXTRA_DATA_TYPE", 2)).setup().recreate().get();
        WeChatFileDetailListFragment lastWeek = (WeChatFileDetailListFragment) list.fragments.get(0);
        waitFor(() -> lastWeek.items.size() == 1);

        list.selectAllButton.performClick();
        assertTrue(list.cleanButton.isEnabled());
    }

    @Test
    public void secondScanScreenShowsTheNumberAndItsUnitApartThenTheFreshResults() throws Exception {
        grantStorage();
        installPackage("com.tencent.mm", "WeChat", 1024);
        WeChatScanActivity scan = Robolectric.buildActivity(WeChatScanActivity.class,
                new Intent(app(), WeChatScanActivity.class)).setup().get();
        // The screen outside the new scan flow.
        WxCleanScanOutFragment out = WxCleanScanOutFragment.newInstance();
        scan.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, out).commitNow();
        assertEquals("0", out.totalSizeView.getText().toString());
        assertEquals("B", out.sizeUnitView.getText().toString());

        // The first screen's scan has just run, so its results are fresh: straight on to the detail.
        waitFor(() -> out.scanState == 2);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(WeChatDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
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

    /** Scans a WeChat folder that holds one 700-byte voice note, and returns the scan screen. */
    private static WeChatScanActivity scanOneVoiceNote() throws Exception {
        grantStorage();
        installPackage("com.tencent.mm", "WeChat", 1024);
        writeFile("tencent/MicroMsg/account1/voice2/v1.amr", 700);
        WeChatScanActivity scan = Robolectric.buildActivity(WeChatScanActivity.class,
                new Intent(app(), WeChatScanActivity.class)).setup().get();
        waitFor(() -> ScanConfig.getInstance().hasScanResult());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        return scan;
    }
}
