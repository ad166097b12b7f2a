package com.drabevik.max.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

/**
 * Icon of the CPU tool.
 */
public final class CpuStatusProvider {
    public Drawable getStatus() {
        return ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.ic_hot_tools_cpu_cooler);
    }
}
