package com.bridazo.test.module.photomanager.screenshots;

import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoCategoryActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.drabevik.max.core.PhotoManagerController;

import java.util.List;

/** The screenshots (the controller's "blurry" list, as the main screen's screenshots row shows). */
public class ScreenshotsActivity extends PhotoCategoryActivity {

    @Override
    protected int getTitleRes() {
        return R.string.photo_manager_title_screenshots;
    }

    @Override
    protected List<ImageInfo> loadPhotos() {
        return PhotoManagerController.getInstance().getBlurryImagesCopy();
    }
}
