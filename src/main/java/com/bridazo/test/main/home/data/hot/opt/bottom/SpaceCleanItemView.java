/*
 * Bottom bar item for space cleaning. Its optimized state is stored under the BigFiles name, it
 * shows the gray or optimized icon, and a click calls ActivityLauncher.startBigFiles with the
 * hosting activity.
 */
package com.bridazo.test.main.home.data.hot.opt.bottom;

import android.content.Context;
import android.util.AttributeSet;

import com.drabevik.max.core.ActivityLauncher;
import com.bridazo.test.R;

public final class SpaceCleanItemView extends BottomOptItemView {
    public SpaceCleanItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SpaceCleanItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String getToolName() {
        // The key differs from the class name; HotToolPrefs looks up the state by this string, not
        // by the view type.
        return "BigFiles";
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.ic_space_clean_gray;
    }

    @Override
    public int getOptimizedIcon() {
        return R.drawable.ic_space_clean_optimized;
    }

    @Override
    public Runnable getAction() {
        return new Runnable() {
        
            @Override
            public void run() {
                ActivityLauncher.startBigFiles(getActivity());
            }
        };
    }
}
