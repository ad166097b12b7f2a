package com.drabevik.max.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * Shows one app's name, version, size and last use, with an uninstall button that hands the app to
 * the confirm listener.
 */
public class AppDetailDialog extends Dialog {

    public interface ConfirmListener {
        void confirm(AppItem model);
    }

    private AppItem appItem;
    private ConfirmListener confirmListener;

    public AppDetailDialog(Context context) {
        super(context);
    }

    public void setAppItem(AppItem appItem) {
        this.appItem = appItem;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_detail);
        String packageName = appItem.getAppInfo().getPackageName();
        ((TextView) findViewById(R.id.app_detail_name)).setText(appItem.getAppInfo().getAppName());
        String version = "";
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.app_detail_version)).setText(version);
        ((TextView) findViewById(R.id.app_detail_size)).setText(new FileSizeFormatter(appItem.getAppInfo().getSize()).sizeText);
        ((TextView) findViewById(R.id.app_detail_last_used)).setText(appItem.getLastUsedTime() <= 0 ? ""
                : DateUtils.getRelativeTimeSpanString(appItem.getLastUsedTime()));
        findViewById(R.id.app_detail_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.app_detail_uninstall).setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.confirm(appItem);
            }
        });
    }
}
