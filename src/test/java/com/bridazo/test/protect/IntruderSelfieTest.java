package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class IntruderSelfieTest {

    @Test
    public void noPhotos_showsEmptyText() {
        IntruderSelfieActivity activity = Robolectric.setupActivity(IntruderSelfieActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intruder_selfie_empty).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.intruder_selfie_list)).getChildCount());
    }

    @Test
    public void photosTaken_areListed() throws Exception {
        File dir = IntruderSelfieActivity.getPhotoDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        for (String name : new String[]{"1.jpg", "2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        IntruderSelfieActivity activity = Robolectric.setupActivity(IntruderSelfieActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.intruder_selfie_empty).getVisibility());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.intruder_selfie_list)).getChildCount());
    }
}
