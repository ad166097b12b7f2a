package com.bridazo.test.files;

import com.bridazo.test.TestOptimizerApplication;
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.shortvideo.view.ShortVideoDetailActivity;
import com.bridazo.test.module.specificclean.shortvideo.view.ShortVideoScanActivity;
import com.bridazo.test.module.specificclean.shortvideo.view.detail.ShortVideoGalleryDetailActivity;
import com.drabevik.max.core.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ShortVideoCleanTest {

    private static final String APP = "Android/data/com.ss.android.ugc.aweme/";

    /** Opens the clean as the hot tool does and follows the scan to the list. */
    private static ShortVideoDetailActivity scanToDetail() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.startShortVideoClean(from);
        ShortVideoScanActivity scan = Robolectric.buildActivity(ShortVideoScanActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Intent[] detail = new Intent[1];
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return (detail[0] = shadowOf(scan).getNextStartedActivity()) != null;
        });
        assertEquals(ShortVideoDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        return Robolectric.buildActivity(ShortVideoDetailActivity.class, detail[0]).setup().get();
    }

    @Test
    public void scansTheAppsFoldersAndCleansItsCache() throws Exception {
        grantStorage();
        assertFalse(ResourceUtils.isShortVideoEnabled());
        installPackage("com.ss.android.ugc.aweme", "Douyin", 1024);
        assertTrue(ResourceUtils.isShortVideoEnabled());
        File cache = writeFile(APP + "cache/feed.tmp", 2048);
        File video = writeFile(APP + "files/v1.mp4", 4096);
        writeFile(APP + "files/v2.mp4", 2048);

        ShortVideoDetailActivity detail = scanToDetail();
        assertEquals("8.0", ((TextView) detail.findViewById(R.id.total_size)).getText().toString());
        TextView cleanButton = detail.findViewById(R.id.short_video_bottom_button);
        assertTrue(cleanButton.getText().toString().endsWith("2.0 KB"));

        cleanButton.performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return detail.isFinishing();
        });
        assertFalse(cache.exists());
        assertTrue(video.exists());
        assertTrue(shadowOf(detail).getNextStartedActivity().getComponent().getClassName().contains("Done"));
    }

    @Test
    public void nothingFoundShowsTheEmptyView() throws Exception {
        grantStorage();
        installPackage("com.ss.android.ugc.aweme", "Douyin", 1024);

        ShortVideoDetailActivity detail = scanToDetail();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_text).getVisibility());
        assertFalse(detail.findViewById(R.id.short_video_bottom_button).isEnabled());
    }

    @Test
    public void galleryDeletesTheVideosOfTheLastSevenDays() throws Exception {
        grantStorage();
        installPackage("com.ss.android.ugc.aweme", "Douyin", 1024);
        File recent = writeFile(APP + "files/new.mp4", 3072);
        File old = writeFile(APP + "files/old.mp4", 1024);
        old.setLastModified(System.currentTimeMillis() - 300L * 24 * 3600 * 1000);

        ShortVideoDetailActivity detail = scanToDetail();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent galleryIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShortVideoGalleryDetailActivity.class.getName(), galleryIntent.getComponent().getClassName());

        ShortVideoGalleryDetailActivity gallery = Robolectric.buildActivity(ShortVideoGalleryDetailActivity.class, galleryIntent).setup().get();
        Button selectAll = gallery.findViewById(R.id.selectAllButton);
        Button clean = gallery.findViewById(R.id.cleanButton);
        waitFor(() -> {
            selectAll.performClick();
            return clean.isEnabled();
        });
        assertEquals("Clean 3.0 KB", clean.getText().toString());
        clean.performClick();
        ((AlertDialog) gallery.currentDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(recent.exists());
        assertTrue(old.exists());
        assertEquals("3.0 KB freed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryButtonsFollowTheSelectionAfterRecreation() throws Exception {
        grantStorage();
        installPackage("com.ss.android.ugc.aweme", "Douyin", 1024);
        writeFile(APP + "files/new.mp4", 3072);
        scanToDetail();

        org.robolectric.android.controller.ActivityController<ShortVideoGalleryDetailActivity> controller =
                Robolectric.buildActivity(ShortVideoGalleryDetailActivity.class).setup();
        ShortVideoGalleryDetailActivity gallery = controller.recreate().get();
        Button selectAll = gallery.findViewById(R.id.selectAllButton);
        Button clean = gallery.findViewById(R.id.cleanButton);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            selectAll.performClick();
            return clean.isEnabled();
        });
        assertEquals("Clean 3.0 KB", clean.getText().toString());
    }

    @Test
    public void promptNamesTheAppAndOpensTheCleanThroughTheMainScreen() throws Exception {
        installPackage("com.ss.android.ugc.aweme", "Douyin", 1024);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.bridazo.test.module.shortvideoclean.recommendrule.ShortVideoCleanPromoteActivity prompt = Robolectric.buildActivity(
                com.bridazo.test.module.shortvideoclean.recommendrule.ShortVideoCleanPromoteActivity.class,
                new Intent(app, com.bridazo.test.module.shortvideoclean.recommendrule.ShortVideoCleanPromoteActivity.class)
                        .putExtra("EXTRA_APP_PACKAGE_NAME", "com.ss.android.ugc.aweme")).setup().get();
        assertEquals("Is Douyin filling your phone with cached videos? Clean them now.",
                ((TextView) prompt.findViewById(R.id.des)).getText().toString());
        prompt.findViewById(R.id.action).performClick();
        Intent main = shadowOf(prompt).getNextStartedActivity();
        assertEquals(com.bridazo.test.main.MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SHORT_VIDEO_CLEAN", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // Without an app to name, the prompt closes at once.
        assertTrue(Robolectric.buildActivity(com.bridazo.test.module.shortvideoclean.recommendrule.ShortVideoCleanPromoteActivity.class,
                new Intent(app, com.bridazo.test.module.shortvideoclean.recommendrule.ShortVideoCleanPromoteActivity.class)).setup().get().isFinishing());
    }
}
