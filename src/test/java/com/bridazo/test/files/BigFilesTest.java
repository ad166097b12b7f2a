package com.bridazo.test.files;

import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.waitFor;
import static com.bridazo.test.files.FilesTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = FilesTestApp.class)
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
    public void emptyStorageShowsNoFilesFound() {
        grantStorage();
        BigFilesHomeActivity home = Robolectric.buildActivity(BigFilesHomeActivity.class,
                new Intent(app(), BigFilesHomeActivity.class)).setup().get();
        waitFor(() -> home.videoCard.isClickable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.big_files_video_files_no_found_text_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.big_files_image_files_no_found_text_view).getVisibility());
    }
}
