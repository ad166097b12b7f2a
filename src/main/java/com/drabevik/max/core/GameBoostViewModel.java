/*
 * Holds the game-boost screen state as LiveData: the chosen package, the saved packages filtered
 * to installed ones, the boost-enabled flag and a progress percentage. The constructor loads
 * settings from BoostSettings and registers a refresh hook, selectPackage writes the choice back,
 * and onCleared stores the list and saves. boost() scans the memory of other installed apps and
 * queues progress steps, which a self-rescheduling Runnable publishes into progressData.
 * startAccelerator and stopAccelerator flip the stored flag, then ask the helper to report back
 * through a finish callback.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GameBoostViewModel extends ViewModel {

    public Runnable refreshTask;
    public MutableLiveData<Integer> progressData = new ProgressLiveData();
    /**
     * PackageListLiveData holds List<? extends String>, so it is cast through the raw type to fit
     * this field's List<String>.
     */
    public MutableLiveData<List<String>> packageListData = (MutableLiveData<List<String>>) (MutableLiveData) new PackageListLiveData();
    public MutableLiveData<Boolean> boostEnabledData = new BoostEnabledLiveData();

    public String selectedPackage = "";
    /**
     * Percentages produced by the scan, waiting for refreshTask to publish them one per tick in
     * arrival order.
     */
    public ArrayList<Integer> progressValues = new ArrayList<Integer>();


    public GameBoostViewModel() {
        super();
        selectedPackage = BoostSettings.INSTANCE.getSelectedPackage();

        try {
            // A stored package that is no longer installed is cleared and boost is switched off;
            // if the check throws, everything stays as loaded.
            if (!NotificationUtils.isPackageInstalled(selectedPackage)) {
                selectedPackage = "";
                BoostSettings.INSTANCE.setBoostEnabled(false);
                boostEnabledData.setValue(BoostSettings.INSTANCE.isBoostEnabled());
            }
        } catch (Exception e) {

        }
        // Lets BoostSettings rebuild the filtered list whenever it asks for a refresh; the lambda
        // returns Unit to satisfy the Kotlin function type.
        BoostSettings.INSTANCE.setRefreshListener(() -> {
            refreshPackageList();
            return Unit.INSTANCE;
        });
        refreshPackageList();
    }

    public MutableLiveData<Integer> getProgressData() {
        return progressData;
    }

    public MutableLiveData<List<String>> getPackageListData() {
        return packageListData;
    }

    public MutableLiveData<Boolean> getBoostEnabledData() {
        return boostEnabledData;
    }


    public void boost() {
        // 扫描
        AnalyticsLogger.logEvent("Gameboost_Main_Boost");

        // Nothing happens without a chosen package, but the analytics event above is logged either
        // way.
        if (TextUtils.isEmpty(selectedPackage)) {
            return;
        }
        selectPackage(selectedPackage);

        progressData.setValue(0);
        progressValues.clear();

        GameAcceleratorHelper.INSTANCE.queryInstalledApps(packageNames -> {
            // The chosen game is removed from the candidates so only other apps are scanned.
            packageNames.remove(selectedPackage);
            ArrayList<HSAppMemory> apps = new ArrayList<>();
            for (String packageName : packageNames) {
                apps.add(new HSAppMemory(packageName));
            }

            MemoryScanner.getInstance().scan(apps, new MemoryScanner.MemoryListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onProgressUpdated(int index, int total, HSAppMemory hsAppMemory) {
                    // Each step becomes a percentage; for example, index 3 of total 12 gives 25.
                    progressValues.add((int) (((float) index / total) * 100));
                }

                @Override
                public void onSucceeded(List<HSAppMemory> list, long size) {
                    // Both success and failure end the queue with 100, and reaching 100 is what
                    // stops refreshTask from rescheduling.
                    progressValues.add(100);
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    progressValues.add(100);
                }
            });

            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // Reposts itself after 0 to 129 ms while the published value is below 100. The
                    // check runs before publishing, so one more tick follows the tick that shows
                    // 100.
                    if ((progressData.getValue() == null ? 0 : progressData.getValue()) < 100) {
                        new Handler().postDelayed(refreshTask, (long) (130 * Math.random()));
                    }

                    if (progressValues.isEmpty()) {
                        return;
                    }
                    progressData.setValue(progressValues.get(0));
                    progressValues.remove(0);
                }
            };
            // Casting Math.random() to long truncates it to 0, so the first tick is queued without
            // delay.
            new Handler().postDelayed(refreshTask, (long) (Math.random()));
            return Unit.INSTANCE;
        });
    }


    public void startAccelerator(Activity activity) {
        BoostSettings.INSTANCE.setBoostEnabled(true);
        boostEnabledData.setValue(BoostSettings.INSTANCE.isBoostEnabled());

        GameAcceleratorHelper.INSTANCE.checkGameInstalled(new AcceleratorStopCallback(activity));
    }

    public void stopAccelerator(@NonNull Activity activity) {
        GameAcceleratorHelper.INSTANCE.cancelNotification();

        BoostSettings.INSTANCE.setBoostEnabled(false);
        boostEnabledData.setValue(BoostSettings.INSTANCE.isBoostEnabled());

        GameAcceleratorHelper.INSTANCE.checkGameInstalled(new AcceleratorToggleCallback(activity));
    }

    public void launchGame(Context context) {
        if (TextUtils.isEmpty(selectedPackage)) {
            return;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception while launching is caught, which also skips the floating tip, the
            // notification and the analytics event below.
            Intent intent = packageManager.getLaunchIntentForPackage(selectedPackage);
            context.startActivity(intent);

            GameAcceleratorHelper helper = GameAcceleratorHelper.INSTANCE;
            if (helper.isGameAppInstalled()) {
                helper.showFloatingTip(context);
                helper.showGameAccNotification(context, AppNameUtils.getAppName(context, selectedPackage));
            }

            AnalyticsLogger.logEvent("Gameboost_Start_Clicked");
        } catch (Exception e) {

        }

    }

    public void refreshPackageList() {
        ArrayList<String> tempList = BoostSettings.INSTANCE.getPackageList();

        Iterator<String> itr = tempList.iterator();
        while (itr.hasNext()) {
            try {
                // Drops entries whose package is not installed; if the check throws, the entry is
                // kept.
                if (!NotificationUtils.isPackageInstalled(itr.next())) {
                    itr.remove();
                }
            } catch (Exception e) {
            }

        }
        packageListData.setValue(tempList);
    }

    public void selectPackage(@NonNull String packageName) {
        selectedPackage = packageName;
        BoostSettings.INSTANCE.setSelectedPackage(packageName);
    }

    public int getSelectedIndex() {
        int index = 0;
        List<String> list = packageListData.getValue();
        if (list != null) {
            index = list.indexOf(BoostSettings.INSTANCE.getSelectedPackage());
        }

        // indexOf gives -1 when the stored package is missing from the list, which cancels the
        // notification and falls back to position 0. A null list yields 0 without cancelling.
        if (index < 0) {
            GameAcceleratorHelper.INSTANCE.cancelNotification();
            return 0;
        }
        return index;
    }

    public void initDefaultPackage(String gamePackage) {
        // Only fills an empty choice and, unlike selectPackage, does not persist it.
        if (TextUtils.isEmpty(selectedPackage)) {
            selectedPackage = gamePackage;
        }
    }

    @Override
    public void onCleared() {
        // The cast relies on the stored value being an ArrayList; the list is written back before
        // save() so the filtered list is what persists.
        ArrayList<String> value = (ArrayList<String>) packageListData.getValue();
        BoostSettings.INSTANCE.setPackageList(value == null ? new ArrayList<String>() : value);
        BoostSettings.INSTANCE.save();
    }

}
