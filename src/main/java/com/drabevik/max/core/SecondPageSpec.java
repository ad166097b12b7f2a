package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.main.home.view.HomeHeaderCpuView;
import com.bridazo.test.module.cpucooler.CpuContentProvider;

/**
 * CPU cooler page; done while the last cooling is less than two minutes old.
 */
public final class SecondPageSpec extends PageSpec {
    @Override
    public HeaderViewHost createView(AppCompatActivity activity) {
        return new HomeHeaderCpuView(activity, null);
    }

    @Override
    public boolean isAvailable() {
        return System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() < 2 * 60 * 1000;
    }

    @Override
    protected void refresh(HomeViewModel viewModel) {
        viewModel.refreshCpuState();
    }
}
