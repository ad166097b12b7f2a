package com.drabevik.max.core;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.provider.AppFileProvider;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs APK files one after another through the system installer. Each time the screen comes
 * back (refresh) the next file is handed over; when none is left the listener hears the total.
 */
public class ApkInstaller {

    public interface InstallListener {
        void onInstallStarted(HSCommonFileCache apkCache);

        void onInstallFailed(HSCommonFileCache apkCache);

        void onInstallFinished(int totalApkCount);
    }

    private final Activity activity;
    private final InstallListener listener;
    private final List<HSCommonFileCache> pending = new ArrayList<>();
    private int total;
    private boolean running;

    public ApkInstaller(Activity activity, InstallListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void installApks(List<HSCommonFileCache> apks) {
        pending.clear();
        pending.addAll(apks);
        total = apks.size();
        running = true;
        installNext();
    }

    public void refresh() {
        if (running) {
            installNext();
        }
    }

    private void installNext() {
        if (pending.isEmpty()) {
            running = false;
            listener.onInstallFinished(total);
            return;
        }
        HSCommonFileCache apk = pending.remove(0);
        listener.onInstallStarted(apk);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(AppFileProvider.getUriForFile(new File(apk.getPath())), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            listener.onInstallFailed(apk);
            installNext();
        }
    }
}
