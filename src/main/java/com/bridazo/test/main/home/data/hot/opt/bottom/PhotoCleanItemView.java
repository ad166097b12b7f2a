/*
 * Bottom bar item for photo cleaning. It reports its optimized state under the PhotoClean name,
 * shows the gray or optimized icon, and on click asks the PhotoManagerController instance to open
 * the photo manager from the hosting activity.
 */
package com.bridazo.test.main.home.data.hot.opt.bottom;

import android.content.Context;
import android.util.AttributeSet;

import com.drabevik.max.core.PhotoManagerController;
import com.bridazo.test.R;

public final class PhotoCleanItemView extends BottomOptItemView {
    public PhotoCleanItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PhotoCleanItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String getToolName() {
        // This is the key for the optimized state in HotToolPrefs; changing it reads a different
        // stored flag.
        return "PhotoClean";
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.ic_photo_clean_gray;
    }

    @Override
    public int getOptimizedIcon() {
        return R.drawable.ic_photo_clean_optimized;
    }

    @Override
    public Runnable getAction() {
        return new Runnable() {
        
            @Override
            public void run() {
                PhotoManagerController.getInstance().openPhotoManager(getActivity());
            }
        };
    }
}
