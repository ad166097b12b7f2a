package com.bridazo.test.commona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.drabevik.max.core.IPhotoListener;
import com.drabevik.max.core.SimilarImageScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The photo cleaner's similar-photo scan: photos taken close together in one folder are grouped by look. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SimilarPhotoScanTest {

    /** A 64x64 photo whose brightness rises to the right, or falls when falling is set. */
    private static void photo(String name, boolean falling, int offset, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int v = (falling ? 252 - x * 3 : x * 3) + offset;
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Similar/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    /** Runs one scan; returns each reported photo's group by file name. */
    private static Map<String, Integer> scan() throws Exception {
        Map<String, Integer> groups = new HashMap<>();
        CountDownLatch done = new CountDownLatch(1);
        new SimilarImageScanner().start(new IPhotoListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int total, ImageInfo image) {
                groups.put(new File(image.path).getName(), image.groupId);
            }

            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onError(int errorCode, String message) {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return groups;
    }

    @Test
    public void groupsNeighbourPhotosThatLookAlike() throws Exception {
        long now = System.currentTimeMillis();
        photo("alike1.png", false, 0, now - 20000);
        photo("alike2.png", false, 2, now - 10000);
        photo("other.png", true, 0, now);
        // An hour before the others: it has no neighbour in time, so it is never compared.
        photo("alone.png", false, 0, now - 3600000);

        Map<String, Integer> groups = scan();
        assertEquals(3, groups.size());
        assertEquals(groups.get("alike1.png"), groups.get("alike2.png"));
        assertNotEquals(groups.get("alike1.png"), groups.get("other.png"));

        // A second scan takes the hashes from the first one's cache and groups the same way.
        assertEquals(groups, scan());
    }

    /** Records how its scan ended: 0 for success, else the error code. */
    private static class Ending implements IPhotoListener {
        final CountDownLatch done = new CountDownLatch(1);
        int code = -1;

        public void onStart() {
        }

        public void onProgress(int progress, int total, ImageInfo image) {
        }

        public void onSuccess() {
            code = 0;
            done.countDown();
        }

        public void onError(int errorCode, String message) {
            code = errorCode;
            done.countDown();
        }

        int await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return code;
        }
    }

    /** Keeps the scanner's worker busy, so the calls below all land before it runs; returns the release. */
    private static CountDownLatch hold(SimilarImageScanner scanner) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        scanner.handler.post(() -> {
            held.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        held.await();
        return release;
    }

    @Test
    public void aScanStartedRightAfterACancelRunsToItsEnd() throws Exception {
        SimilarImageScanner scanner = new SimilarImageScanner();
        CountDownLatch release = hold(scanner);
        Ending cancelled = new Ending(), next = new Ending();
        scanner.start(cancelled);
        scanner.cancel();
        scanner.start(next);
        release.countDown();
        assertEquals(1, cancelled.await());
        assertEquals(0, next.await());
    }

    @Test
    public void aStartDuringAScanIsToldAnotherIsRunningAndTheScanGoesOn() throws Exception {
        SimilarImageScanner scanner = new SimilarImageScanner();
        CountDownLatch release = hold(scanner);
        Ending running = new Ending(), second = new Ending();
        scanner.start(running);
        scanner.start(second);
        release.countDown();
        assertEquals(2, second.await());
        assertEquals(0, running.await());
    }
}
