/*
 * Receives the result of a mobile background-usage query. On success it converts the list and
 * hands it to the detail view, which also hides the progress view. On failure it only hides the
 * progress view, so the list keeps whatever it already showed.
 */
package com.bridazo.test.module.whostealdata;

import android.view.View;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.drabevik.max.cn.MobileUsageMonitor;
import com.drabevik.max.cn.UsageInfoConverter;

import java.util.List;

public final class WhoStealDataDetailView$7 implements MobileUsageMonitor.UsageCallback {
    final WhoStealDataDetailView view;

    public WhoStealDataDetailView$7(final WhoStealDataDetailView whoStealDataDetailView) {
        super();
        this.view = whoStealDataDetailView;
    }

    @Override
    public final void onFailed() {
        view.progressView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSucceeded(final List<HSAppMobileUsageInfo> list, final long n) {
        new StringBuilder("getMobileBackgroundUsage() onSucceeded: list1.size() = ").append(list.size());
        view.setUsageData(UsageInfoConverter.convert(list));
    }
}
