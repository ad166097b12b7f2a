package com.bridazo.test.files;

import com.bridazo.test.TestOptimizerApplication;
import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.tapInGrid;
import static com.bridazo.test.files.FilesTestSupport.waitFor;
import static com.bridazo.test.files.FilesTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;
import com.bridazo.test.module.bigfiles.BigFilesDetailActivity;
import com.bridazo.test.module.bigfiles.BigFilesHomeActivity;
import com.bridazo.test.module.bigfiles.BigFilesImageDetailActivity;
import com.drabevik.max.core.RecycleBinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class BigFilesTest {

    private static String text(BigFilesHomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sortsFilesIntoCategoriesAndDeletesADocument() throws Exception {
        grantStorage();
        writeFile("Movies/a.mp4", 2 * 1024 * 1024);
        writeFile("Movies/b.mp4", 1024 * 1024);
        writeFile("Pictures/c.jpg", 1024);
        writeFile("Music/d.mp3", 3000);
        File document = writeFile("Documents/e.pdf", 5000);
        File old = writeFile("Download/old.dat", 700);
        old.setLastModified(System.currentTimeMillis() - 60L * 24 * 60 * 60 * 1000);

        BigFilesHomeActivity home = Robolectric.buildActivity(BigFilesHomeActivity.class,
                new Intent(app(), BigFilesHomeActivity.class)).setup().get();
        waitFor(() -> home.videoCard.isClickable());
        assertEquals("3.0 MB", text(home, R.id.big_files_video_used_number));
        assertEquals("1.0 KB", text(home, R.id.big_files_image_used_number));
        assertEquals("2.9 KB", text(home, R.id.big_files_audio_used_number));
        assertEquals("4.9 KB", text(home, R.id.big_files_documents_used_number));
        assertEquals("700 B", text(home, R.id.big_files_rarely_used_number));

        home.findViewById(R.id.big_files_documents_card).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BigFilesDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("EXTRA_BIG_FILES_TYPE", -1));

        BigFilesDetailActivity detail = Robolectric.buildActivity(BigFilesDetailActivity.class, open).setup().get();
        ListView list = detail.findViewById(R.id.big_files_describe_lv);
        View row = detail.adapter.getView(0, null, list);
        assertEquals("e.pdf", ((TextView) row.findViewById(R.id.item_files_name_tv)).getText().toString());
        // Tapping the file offers to open it; it opens through the app's file provider.
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.bridazo.test.fileprovider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        ((CheckBox) row.findViewById(R.id.item_big_files_checkbox)).performClick();
        detail.deleteButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.adapter.getCount() == 0);
        assertFalse(document.exists());
        assertEquals("4.9 KB freed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.big_files_empty_layout).getVisibility());
    }

    @Test
    public void imagesGoToTheRecycleBinFromTheGrid() throws Exception {
        grantStorage();
        FilesTestSupport.emptyRecycleBin();
        File kept = writeFile("Pictures/kept.jpg", 3000);
        File removed = writeFile("Pictures/removed.png", 2000);
        BigFilesHomeActivity home = Robolectric.buildActivity(BigFilesHomeActivity.class,
                new Intent(app(), BigFilesHomeActivity.class)).setup().get();
        waitFor(() -> home.imageCard.isClickable());
        home.findViewById(R.id.big_files_image_card).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BigFilesImageDetailActivity.class.getName(), open.getComponent().getClassName());

        BigFilesImageDetailActivity grid = Robolectric.buildActivity(BigFilesImageDetailActivity.class, open).setup().get();
        // Largest first: kept.jpg, then removed.png.
        assertEquals(2, grid.adapter.getItemCount());
        tapInGrid(grid.findViewById(R.id.recycler_view), 1, R.id.big_files_image_item_select);
        assertEquals("DELETE (2.0 KB)", grid.deleteTextView.getText().toString());
        grid.deleteTextView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid.adapter.getItemCount());
        assertFalse(removed.exists());
        assertTrue(kept.exists());
        File[] days = RecycleBinUtils.getRecycleBinDir().listFiles();
        assertEquals("removed.png-Recycle", days[0].listFiles()[0].getName());
    }

    @Test
    public void aVideoDeletedFromTheGridLeavesTheHomeCard() throws Exception {
        grantStorage();
        writeFile("Movies/a.mp4", 2 * 1024 * 1024);
        File deleted = writeFile("Movies/b.mp4", 1024 * 1024);
        org.robolectric.android.controller.ActivityController<BigFilesHomeActivity> homeController =
                Robolectric.buildActivity(BigFilesHomeActivity.class, new Intent(app(), BigFilesHomeActivity.class)).setup();
        BigFilesHomeActivity home = homeController.get();
        waitFor(() -> home.videoCard.isClickable());
        home.findViewById(R.id.big_files_video_card).performClick();
        BigFilesImageDetailActivity grid = Robolectric.buildActivity(BigFilesImageDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        tapInGrid(grid.findViewById(R.id.recycler_view), 1, R.id.big_files_image_item_select);
        grid.deleteTextView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.adapter.getItemCount() == 1);
        assertFalse(deleted.exists());
        // Back on the home screen, as it resumes over the grid.
        homeController.pause().resume();
        assertEquals("2.0 MB", text(home, R.id.big_files_video_used_number));
    }

    @Test
    public void withUsageAccessTheHeavyAppsCardNamesTheBiggestApp() throws Exception {
        grantStorage();
        shadowOf((android.app.AppOpsManager) app().getSystemService(android.content.Context.APP_OPS_SERVICE))
                .setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app().getPackageName(),
                        android.app.AppOpsManager.MODE_ALLOWED);
        FilesTestSupport.installPackage("com.example.game", "Big Game", 2 * 1024 * 1024);
        FilesTestSupport.installPackage("com.example.notes", "Notes", 10 * 1024);
        BigFilesHomeActivity home = Robolectric.buildActivity(BigFilesHomeActivity.class,
                new Intent(app(), BigFilesHomeActivity.class)).setup().get();
        waitFor(() -> home.heavyAppsCard.isClickable());
        assertEquals(View.VISIBLE, home.heavyAppsCard.getVisibility());
        assertEquals("2.0 MB", text(home, R.id.big_files_heavy_apps_used_number));
        assertEquals("Big Game takes 2.0 MB", text(home, R.id.big_files_heavy_apps_describe_text_view));
    }

    @Test
    public void emptyStorageShowsNoFilesFound() {
        grantStorage();
        BigFilesHomeActivity home = Robolectric.buildActivity(BigFilesHomeActivity.class,
                new Intent(app(), BigFilesHomeActivity.class)).setup().get();
        waitFor(() -> home.videoCard.isClickable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.big_files_video_files_no_found_text_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.big_files_image_files_no_found_text_view).getVisibility());
    }
}
