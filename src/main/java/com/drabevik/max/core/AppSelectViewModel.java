package com.drabevik.max.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/** The apps the user can add to the game accelerator, and the one picked. */
public class AppSelectViewModel extends ViewModel {
    private final MutableLiveData<String> selectedApp = new MutableLiveData<>();
    private final MutableLiveData<List<HSAppInfo>> appList = new MutableLiveData<>();

    public AppSelectViewModel() {
        final List<String> added = BoostSettings.INSTANCE.getPackageList();
        AppInfoManager.getInstance().startScan(new AppInfoManager.AppInfoListener() {
            @Override
            public void onScanFinished(List<HSAppInfo> list, long totalSize) {
                List<HSAppInfo> apps = new ArrayList<>();
                for (HSAppInfo app : list) {
                    if (!added.contains(app.getPackageName())) {
                        apps.add(app);
                    }
                }
                appList.setValue(apps);
            }
        });
    }

    public MutableLiveData<String> getSelectedApp() {
        return selectedApp;
    }

    public MutableLiveData<List<HSAppInfo>> getAppList() {
        return appList;
    }
}
