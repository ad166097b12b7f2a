/*
 * Bottom bar item for Wi-Fi safety. Its optimized state is stored under the WifiSafe name, it
 * switches between the normal and optimized Wi-Fi icons, and a click calls WifiSafeNavigator.start
 * with the hosting activity.
 */
package com.bridazo.test.main.home.data.hot.opt.bottom;

import android.content.Context;
import android.util.AttributeSet;

import com.drabevik.max.core.WifiSafeNavigator;
import com.bridazo.test.R;

public final class WifiItemView extends BottomOptItemView {
    public WifiItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WifiItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String getToolName() {
        // isToolOptimized uses this as the HotToolPrefs key when it chooses the icon and label.
        return "WifiSafe";
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.ic_wifi_normal;
    }

    @Override
    public int getOptimizedIcon() {
        return R.drawable.ic_wi_optimized;
    }

    @Override
    public Runnable getAction() {
        return new Runnable() {
        
            @Override
            public void run() {
                WifiSafeNavigator.start(getActivity());
            }
        };
    }
}
