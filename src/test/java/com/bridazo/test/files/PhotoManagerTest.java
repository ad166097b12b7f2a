package com.bridazo.test.files;

import com.bridazo.test.TestOptimizerApplication;
import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosActivity;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosActivity;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;
import com.drabevik.max.core.IPhotoScanCallback;
import com.drabevik.max.core.PhotoHashScanner;
import com.drabevik.max.core.PhotoManagerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PhotoManagerTest {

    /** A 64x64 photo: a gradient (offset shifts it slightly) or, with offset < 0, one flat colour. */
    private static File photo(String relativePath, int offset, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int v = offset < 0 ? 128 : ((x * 4 + (x / 8 % 2) * 60 + y + offset) % 256);
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void groupsSimilarPhotosAndFindsScreenshots() throws Exception {
        grantStorage();
        long now = System.currentTimeMillis();
        File first = photo("DCIM/Camera/a1.png", -1, now - 10000);
        File second = photo("DCIM/Camera/a2.png", -1, now - 5000);
        // Taken an hour apart from the others, so never in their group.
        photo("DCIM/Camera/later.png", -1, now - 3600000);
        File screenshot = photo("Pictures/Screenshots/Screenshot_1.png", 50, now - 7200000);
        PhotoManagerService service = Robolectric.setupService(PhotoManagerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PhotoManagerService.class),
                service.onBind(new Intent(app(), PhotoManagerService.class)));

        PhotoManagerMainActivity activity = Robolectric.buildActivity(PhotoManagerMainActivity.class,
                new Intent(app(), PhotoManagerMainActivity.class)).setup().get();
        waitFor(() -> PhotoManagerController.getInstance().isDuplicateReady()
                && PhotoManagerController.getInstance().isBlurryReady() && PhotoManagerController.getInstance().isPhotoReady());
        activity.refreshSummary();

        // The number of photos that have a similar one.
        assertEquals(2, PhotoManagerController.getInstance().getGroupCount());
        assertEquals(new com.drabevik.max.core.FileSizeFormatter(first.length() + second.length()).sizeWithUnit,
                ((TextView) activity.findViewById(R.id.similar_image_size_text_view)).getText().toString());
        assertEquals(new com.drabevik.max.core.FileSizeFormatter(screenshot.length()).sizeWithUnit,
                ((TextView) activity.findViewById(R.id.screenshots_size_text_view)).getText().toString());

        // The similar row opens its photos: one of the pair is preselected; delete moves it to the bin.
        activity.findViewById(R.id.photo_manager_similar_photos).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimilarPhotosActivity.class.getName(), open.getComponent().getClassName());
        SimilarPhotosActivity similar = Robolectric.buildActivity(SimilarPhotosActivity.class, open).setup().get();
        TextView delete = similar.findViewById(R.id.photo_category_delete);
        String size = new com.drabevik.max.core.FileSizeFormatter(second.length()).sizeText;
        assertEquals("DELETE (" + size + ")", delete.getText().toString());
        long sizeLeft = PhotoManagerController.getInstance().getAllImagesSize() - second.length();
        delete.performClick();
        RecyclerView grid = similar.findViewById(R.id.photo_category_grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, first.exists() ^ second.exists() ? 1 : 0);
        assertEquals(size + " moved to the recycle bin",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Back on the main screen, the sizes and the blurry photos no longer count the deleted one.
        activity.refreshSummary();
        assertEquals(new com.drabevik.max.core.FileSizeFormatter(sizeLeft).size,
                ((TextView) activity.findViewById(R.id.photo_manager_photos_size)).getText().toString());
        assertEquals(new com.drabevik.max.core.FileSizeFormatter(0).sizeWithUnit,
                ((TextView) activity.findViewById(R.id.similar_image_size_text_view)).getText().toString());
        activity.findViewById(R.id.photo_manager_blurry_photos).performClick();
        BlurryPhotosActivity blurry = Robolectric.buildActivity(BlurryPhotosActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(3, ((RecyclerView) blurry.findViewById(R.id.photo_category_grid)).getAdapter().getItemCount());
    }

    @Test
    public void withoutPhotosItShowsNoSimilarPhotosFound() {
        grantStorage();
        PhotoManagerService service = Robolectric.setupService(PhotoManagerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PhotoManagerService.class),
                service.onBind(new Intent(app(), PhotoManagerService.class)));
        PhotoManagerMainActivity activity = Robolectric.buildActivity(PhotoManagerMainActivity.class,
                new Intent(app(), PhotoManagerMainActivity.class)).setup().get();
        waitFor(() -> PhotoManagerController.getInstance().isDuplicateReady());
        activity.refreshSummary();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.photo_manager_similar_photo_not_found_layout).getVisibility());
        assertEquals(android.view.View.INVISIBLE, activity.findViewById(R.id.photo_manager_photos_found_layout).getVisibility());
    }

    /** Records how a scan ends for its caller: "finished" or the error code. */
    private static IPhotoScanCallback endsInto(List<String> ends) {
        return new IPhotoScanCallback.PhotoScanCallbackStub() {
            @Override public void onScanStarted() {}
            @Override public void onPhotoScanned(int total, int current, com.bridazo.test.module.photomanager.model.ImageInfo info) {}
            @Override public void onScanFinished() { ends.add("finished"); }
            @Override public void onScanError(int errorCode, String message) { ends.add("error " + errorCode); }
        };
    }

    @Test
    public void aScanAskedForWhileOneRunsIsTurnedAwayAndTheRunningOneEnds() {
        grantStorage();
        PhotoHashScanner scanner = new PhotoHashScanner();
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        // the worker holds its queue, so the first scan is still running when the second is asked for
        shadowOf(scanner.handler.getLooper()).pause();
        scanner.startScan(endsInto(first));
        scanner.startScan(endsInto(second));
        shadowOf(scanner.handler.getLooper()).unPause();
        waitFor(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals("[finished]", first.toString());
        assertEquals("[error 2]", second.toString());
    }
}
