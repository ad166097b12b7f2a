/*
 * Bottom bar item for the battery saver tool. It supplies the name under which HotToolPrefs stores
 * its optimized state, its normal and optimized icons, and a click action that starts
 * BatterySaverScanActivity from the hosting activity.
 */
package com.bridazo.test.main.home.data.hot.opt.bottom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

public final class BatteryItemView extends BottomOptItemView {
    public BatteryItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BatteryItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String getToolName() {
        // This name is the HotToolPrefs key, so it must match the name the optimized state is
        // stored under.
        return "BatterySaver";
    }

    @Override
    public int getNormalIcon() {
        return R.drawable.ic_battery_normal;
    }

    @Override
    public int getOptimizedIcon() {
        return R.drawable.ic_battery_optimized;
    }

    @Override
    public Runnable getAction() {
        return new Runnable() {
        
            @Override
            public void run() {
                getActivity().startActivity(new Intent(getActivity(), BatterySaverScanActivity.class));
            }
        };
    }
}
