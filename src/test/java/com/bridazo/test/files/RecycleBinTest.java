package com.bridazo.test.files;

import com.bridazo.test.TestOptimizerApplication;
import static com.bridazo.test.files.FilesTestSupport.app;
import static com.bridazo.test.files.FilesTestSupport.emptyRecycleBin;
import static com.bridazo.test.files.FilesTestSupport.grantStorage;
import static com.bridazo.test.files.FilesTestSupport.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.photomanager.worker.PhotoManagerService;
import com.bridazo.test.module.recyclebin.PhotoRecycleBinActivity;
import com.bridazo.test.module.recyclebin.RecycleBinBigImageActivity;
import com.drabevik.max.core.RecycleBinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class RecycleBinTest {

    @Test
    public void listsRecycledPhotosAndRecoversTheTappedOne() throws Exception {
        grantStorage();
        emptyRecycleBin();
        for (String name : new String[] {"IMG_001.jpg", "IMG_002.jpg", "IMG_003.jpg"}) {
            assertTrue(RecycleBinUtils.moveToRecycleBin(writeFile("DCIM/Camera/" + name, 100).getPath()));
        }

        // The photo manager's recycle-bin link.
        PhotoManagerService service = Robolectric.setupService(PhotoManagerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), PhotoManagerService.class),
                service.onBind(new Intent(app(), PhotoManagerService.class)));
        PhotoManagerMainActivity main = Robolectric.buildActivity(PhotoManagerMainActivity.class).setup().get();
        main.findViewById(R.id.photo_recycle_bin_entrance_view).performClick();
        ActivityController<PhotoRecycleBinActivity> controller = Robolectric.buildActivity(PhotoRecycleBinActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycle_bin_recycler_view);
        // One day header and the three photos, by name.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, controller.get().findViewById(R.id.recycle_bin_empty_view).getVisibility());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(RecycleBinBigImageActivity.class.getName(), open.getComponent().getClassName());

        RecycleBinBigImageActivity viewer = Robolectric.buildActivity(RecycleBinBigImageActivity.class, open).setup().get();
        viewer.findViewById(R.id.recycle_bin_recover_button).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(RecycleBinUtils.recoverPhotoPath, "IMG_002.jpg").exists());

        viewer.onBackPressed();
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        shadowOf(controller.get()).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyBinShowsTheEmptyText() {
        grantStorage();
        emptyRecycleBin();
        // The big files screen's recycle-bin link.
        com.bridazo.test.module.bigfiles.BigFilesHomeActivity home = Robolectric.buildActivity(
                com.bridazo.test.module.bigfiles.BigFilesHomeActivity.class).setup().get();
        home.findViewById(R.id.recycle_bin_txt).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoRecycleBinActivity.class.getName(), open.getComponent().getClassName());
        PhotoRecycleBinActivity activity = Robolectric.buildActivity(PhotoRecycleBinActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycle_bin_empty_view).getVisibility());
    }
}
