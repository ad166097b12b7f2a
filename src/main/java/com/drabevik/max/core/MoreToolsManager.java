/*
 * Supplies the data for a tools screen: a fixed list of MoreToolData entries built in the
 * constructor, a ranked ModuleStatus list built lazily by ToolListFactory, and storage and memory
 * header info whose colour status comes from percentage thresholds. The static Companion, a
 * ReminderPrefs, persists the done-page flag, the last open time and per-module reminder counts in
 * the "optimizer_more_tools" preferences. Each constructor call registers DoneListener with
 * RemoteConfigManager2, which sets that flag when an event arrives, and unregister is the only
 * call that removes it.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;
import com.bridazo.test.main.more.data.MoreHeaderStatus;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.Collection;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.List;

public final class MoreToolsManager {
    /**
     * Preference-backed state reached through the static Companion; every method goes through
     * PrefsManager.get on each call and the class keeps no fields of its own.
     */
    public static final class ReminderPrefs {
        public final boolean isDonePageShown() {
            return PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools").getBoolean("PREF_KEY_IS_DONE_PAGE_SHOWED", false);
        }

        public final void setDonePageShown(boolean shown) {
            // DoneListener sets this to true on an event, and the MoreToolsManager constructor
            // clears it when the last open time was not today.
            PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools").putBoolean("PREF_KEY_IS_DONE_PAGE_SHOWED", shown);
        }

        public final boolean isRecentlyOpened() {
            // Depends on recordOpenTime having been called elsewhere, because nothing in this
            // class calls it; before that, the stored time reads as 0.
            return DateUtils.isToday(PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools").getLong("PREF_KEY_LAST_OPEN_TIME", 0));
        }

        public final void recordOpenTime() {
            PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools").putLong("PREF_KEY_LAST_OPEN_TIME", System.currentTimeMillis());
        }

        public final int getReminderTodayCount(String name) {
            Intrinsics.checkNotNullParameter(name, "moduleName");
            PrefsManager pref = PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools");
            // Counts expire by date rather than by reset: if this module's last reminder was not
            // today, the stored count is ignored and 0 is returned. Keys carry the module name, so
            // each module has its own count and time.
            return DateUtils.isToday(pref.getLong("PREF_KEY_LAST_REMINDER_TIME_" + name, 0)) ? pref.getInt("PREF_KEY_REMINDER_TODAY_COUNT_" + name, 0) : 0;
        }

        public final void recordReminder(String name) {
            Intrinsics.checkNotNullParameter(name, "moduleName");
            PrefsManager pref = PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools");
            // The old time must be read before the new one is written; otherwise isToday would
            // always hold and an earlier day's count would carry on. Example: 3 reminders
            // yesterday gives i = 0 and stores 1, and a second reminder today then stores 2.
            boolean isToday = DateUtils.isToday(pref.getLong("PREF_KEY_LAST_REMINDER_TIME_" + name, 0));
            int i = 0;
            if (isToday) {
                i = pref.getInt("PREF_KEY_REMINDER_TODAY_COUNT_" + name, 0);
            }
            pref.putInt("PREF_KEY_REMINDER_TODAY_COUNT_" + name, i + 1);
            pref.putLong("PREF_KEY_LAST_REMINDER_TIME_" + name, System.currentTimeMillis());
        }


        public final long getLastReminderTime(String name) {
            Intrinsics.checkNotNullParameter(name, "moduleName");
            return PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools").getLong("PREF_KEY_LAST_REMINDER_TIME_" + name, 0);
        }

        public final List<String> getReminderItems() {
            String string = PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools").getString("PREF_KEY_SHOW_REMINDER_ITEMS", "");
            // Nothing stored, or an empty string, gives a new empty list; otherwise the stored
            // string is split on commas into a mutable list.
            if (TextUtils.isEmpty(string)) {
                return new ArrayList<>();
            }
            Intrinsics.checkNotNullExpressionValue(string, "listString");
            return CollectionsKt.toMutableList((Collection<String>) new Regex(",").split(string, 0));
        }

        // Stores the items as a single comma-separated string
        public final void saveReminderItems(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "reminders");
            PrefsManager prefs = PrefsManager.get(HSApplication.getContext(), "optimizer_more_tools");
            // An empty list writes nothing, so the items saved earlier stay in place. Items must
            // not contain commas, or getReminderItems will read each one back as several items.
            if ((list.isEmpty() ^ true)) {
                String listString;
                if (list.size() == 1) {
                    listString = list.get(0);
                } else {
                    StringBuilder sb1 = new StringBuilder();
                    int lastIndex = CollectionsKt.getLastIndex(list);
                    // Appends every item except the last, each followed by a comma, and then
                    // appends the last item, so ["a","b","c"] becomes "a,b,c".
                    for (int i = 0; i < lastIndex; i++) {
                        sb1.append(list.get(i));
                        sb1.append(",");
                    }
                    sb1.append(list.get(CollectionsKt.getLastIndex(list)));
                    listString = sb1.toString();
                }
                prefs.putString("PREF_KEY_SHOW_REMINDER_ITEMS", listString);
            }
        }

        public ReminderPrefs(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public ReminderPrefs() {
        }
    }

    /**
     * Entries in the order the constructor adds them; getItems returns this same mutable list, not
     * a copy, so caller changes are seen by later calls.
     */
    public final List<MoreToolData> items;
    /**
     * Instance flag read by isDoneShown; it is separate from the persisted done-page flag in
     * Companion and starts as true.
     */
    public boolean doneShown;
    public final RemoteConfigManager2.EventListener doneListener;

    /**
     * ToolListFactory runs only on the first getToolItems call; later calls return the same sorted
     * list, so later score changes do not re-rank it.
     */
    public final Lazy<List<ModuleStatus>> toolListLazy = LazyKt.lazy(ToolListFactory.instance);

    public final List<ModuleStatus> getToolItems() {
        return this.toolListLazy.getValue();
    }

    /**
     * Shared by every manager and by DoneListener, so the preference state it wraps is global
     * rather than per instance.
     */
    public static final ReminderPrefs Companion = new ReminderPrefs(null);

    public final boolean isDoneShown()
    {
        return doneShown;
    }

    public final void setDoneShown(boolean doneShown)
    {
        this.doneShown = doneShown;
    }

    public MoreToolsManager() {

        // Each entry pairs an id string with an icon, a localized title and, for most, a tip;
        // PowerBoost, AppManager and the photo entry pass no tip string.
        List<MoreToolData> list = new ArrayList<>();
        {
            String weChatTitle = DisplayUtils.getString(R.string.we_chat_clean_title);
            Intrinsics.checkNotNullExpressionValue(weChatTitle, "DisplayUtils.getString(R…ring.we_chat_clean_title)");
            String weChatTip = DisplayUtils.getString(R.string.main_more_feature_tip_clean);
            Intrinsics.checkNotNullExpressionValue(weChatTip, "DisplayUtils.getString(R…n_more_feature_tip_clean)");
            list.add(new MoreToolData("WeChatCleaner", R.drawable.ic_hot_tools_we_chat, weChatTitle, weChatTip));
            String shortVideoTitle = DisplayUtils.getString(R.string.short_video_cleaner_title);
            Intrinsics.checkNotNullExpressionValue(shortVideoTitle, "DisplayUtils.getString(R…hort_video_cleaner_title)");
            String shortVideoTip = DisplayUtils.getString(R.string.main_more_feature_tip_cache);
            Intrinsics.checkNotNullExpressionValue(shortVideoTip, "DisplayUtils.getString(R…n_more_feature_tip_cache)");
            list.add(new MoreToolData("ShortVideoClean", R.drawable.ic_hot_tools_short_video_clean, shortVideoTitle, shortVideoTip));
            String qqTitle = DisplayUtils.getString(R.string.qq_clean_title);
            Intrinsics.checkNotNullExpressionValue(qqTitle, "DisplayUtils.getString(R.string.qq_clean_title)");
            String qqTip = DisplayUtils.getString(R.string.main_more_feature_tip_cache);
            Intrinsics.checkNotNullExpressionValue(qqTip, "DisplayUtils.getString(R…n_more_feature_tip_cache)");
            list.add(new MoreToolData("QQClean", R.drawable.svg_qq, qqTitle, qqTip));
            String cpuCoolerTitle = DisplayUtils.getString(R.string.main_function_cpu_title);
            Intrinsics.checkNotNullExpressionValue(cpuCoolerTitle, "DisplayUtils.getString(R….main_function_cpu_title)");
            String cpuCoolerTip = DisplayUtils.getString(R.string.main_more_feature_tip_cpu_cooler);
            Intrinsics.checkNotNullExpressionValue(cpuCoolerTip, "DisplayUtils.getString(R…e_feature_tip_cpu_cooler)");
            list.add(new MoreToolData("CpuCooler", R.drawable.ic_hot_tools_cpu_cooler, cpuCoolerTitle, cpuCoolerTip));
            String batteryTitle = DisplayUtils.getString(R.string.main_function_battery_title);
            Intrinsics.checkNotNullExpressionValue(batteryTitle, "DisplayUtils.getString(R…n_function_battery_title)");
            String batteryTip = DisplayUtils.getString(R.string.main_more_feature_tip_battery);
            Intrinsics.checkNotNullExpressionValue(batteryTip, "DisplayUtils.getString(R…more_feature_tip_battery)");
            list.add(new MoreToolData("BatterySaver", R.drawable.ic_hot_tools_battery_saver, batteryTitle, batteryTip));
            String powerBoostTitle = DisplayUtils.getString(R.string.main_function_power_boost_title);
            Intrinsics.checkNotNullExpressionValue(powerBoostTitle, "DisplayUtils.getString(R…nction_power_boost_title)");
            list.add(new MoreToolData("PowerBoost", R.drawable.ic_hot_tools_power_boost, powerBoostTitle, null, 8, null));
            String wifiSafeTitle = DisplayUtils.getString(R.string.main_funtion_wifi_safe_title);
            Intrinsics.checkNotNullExpressionValue(wifiSafeTitle, "DisplayUtils.getString(R…_funtion_wifi_safe_title)");
            String wifiSafeTip = DisplayUtils.getString(R.string.main_more_feature_tip_network);
            Intrinsics.checkNotNullExpressionValue(wifiSafeTip, "DisplayUtils.getString(R…more_feature_tip_network)");
            list.add(new MoreToolData("WifiSafe", R.drawable.ic_hot_tools_wifi_safe, wifiSafeTitle, wifiSafeTip));
            String appLockTitle = DisplayUtils.getString(R.string.side_bar_app_locker);
            Intrinsics.checkNotNullExpressionValue(appLockTitle, "DisplayUtils.getString(R…ring.side_bar_app_locker)");
            String appLockTip = DisplayUtils.getString(R.string.main_more_feature_tip_lock);
            Intrinsics.checkNotNullExpressionValue(appLockTip, "DisplayUtils.getString(R…in_more_feature_tip_lock)");
            list.add(new MoreToolData("AppLock", R.drawable.ic_hot_tools_app_lock, appLockTitle, appLockTip));
            String notificationTitle = DisplayUtils.getString(R.string.side_bar_notification_organizer);
            Intrinsics.checkNotNullExpressionValue(notificationTitle, "DisplayUtils.getString(R…r_notification_organizer)");
            String notificationTip = DisplayUtils.getString(R.string.main_more_feature_tip_notification);
            Intrinsics.checkNotNullExpressionValue(notificationTip, "DisplayUtils.getString(R…feature_tip_notification)");
            list.add(new MoreToolData("NotificationOrganizer", R.drawable.ic_hot_tools_notification, notificationTitle, notificationTip));
            String appManagerTitle = DisplayUtils.getString(R.string.main_hot_tools_app_manager_title);
            Intrinsics.checkNotNullExpressionValue(appManagerTitle, "DisplayUtils.getString(R…_tools_app_manager_title)");
            list.add(new MoreToolData("AppManager", R.drawable.ic_hot_tools_app_manager, appManagerTitle, null, 8, null));
            PhotoCleanerManager photoCleanerManagerDummyImpl = PhotoCleanerManager.getInstance();
            Intrinsics.checkNotNullExpressionValue(photoCleanerManagerDummyImpl, "PhotoCleanerManager.getInstance()");
            MoreToolData moreToolData;
            // Exactly one photo entry is added: PhotoClean when the photo cleaner reports support,
            // otherwise DuplicatePhotos with the same icon.
            if (photoCleanerManagerDummyImpl.isSupported()) {
                String photoCleanTitle = DisplayUtils.getString(R.string.side_bar_photos_cleaner);
                Intrinsics.checkNotNullExpressionValue(photoCleanTitle, "DisplayUtils.getString(R….side_bar_photos_cleaner)");
                moreToolData = new MoreToolData("PhotoClean", R.drawable.ic_hot_tools_photo_manager, photoCleanTitle, null, 8, null);
            } else {
                String duplicatePhotoTitle = DisplayUtils.getString(R.string.side_bar_duplicate_photos);
                Intrinsics.checkNotNullExpressionValue(duplicatePhotoTitle, "DisplayUtils.getString(R…ide_bar_duplicate_photos)");
                moreToolData = new MoreToolData("DuplicatePhotos", R.drawable.ic_hot_tools_photo_manager, duplicatePhotoTitle, null, 8, null);
            }
            list.add(moreToolData);
        }
        items = list;

        // The instance flag starts as true whatever the persisted done-page flag holds.
        this.doneShown = true;

        this.doneListener = DoneListener.instance;

        // The done-page flag only lasts for the day the tools page was last opened
        if (!Companion.isRecentlyOpened())
        {
            Companion.setDonePageShown(false);
        }
        RemoteConfigManager2.getInstance().register(this.doneListener);
    }

    public final StorageInfo getStorageInfo()
    {
        StorageInfo info = new StorageInfo();
        // Truncates the available-space ratio to a whole percent: 0.655 gives 65, which the
        // thresholds below map to YELLOW (under 60 BLUE, under 80 YELLOW, otherwise RED). The size
        // text is the formatted available size.
        info.setPercent((int) (DeviceManager.getAvailableRatio() * 100));
        String sizeText = new FormatSizeBuilder(DeviceManager.getAvailableSize()).sizeUnit;
        Intrinsics.checkNotNullExpressionValue(sizeText, "FormatSizeBuilder(Device…AvailableSize()).sizeUnit");
        info.setSize(sizeText);
        MoreHeaderStatus headerStatus;
        if ((info.getPercent() < 60))
        {
            headerStatus = MoreHeaderStatus.BLUE;
        }
        else if ((info.getPercent() < 80))
        {
            headerStatus = MoreHeaderStatus.YELLOW;
        }
        else
        {
            headerStatus = MoreHeaderStatus.RED;
        }
        info.setStatus(headerStatus);
        return info;
    }

    public final MemoryBoostInfo getMemoryBoostInfo()
    {
        MemoryBoostInfo info = new MemoryBoostInfo();
        long totalMemory = NormalBoostManager.getInstance().getTotalMemory();
        long usedMemory = NormalBoostManager.getInstance().getUsedMemory();
        // Used share of total memory, truncated: 3 GB used of 4 GB gives 75, so YELLOW. With a
        // total of 0 the double division gives Infinity, which casts to Integer.MAX_VALUE (RED),
        // or NaN if used is also 0, which casts to 0 (BLUE).
        info.setPercent((int) (((((double) usedMemory)) * 100.0d) / ((double) totalMemory)));
        // The size text shows free memory, total minus used, while the percent shows used memory.
        String sizeText = new FormatSizeBuilder(totalMemory - usedMemory).sizeUnit;
        Intrinsics.checkNotNullExpressionValue(sizeText, "FormatSizeBuilder(memory…tUsedMemorySize).sizeUnit");
        info.setSizeText(sizeText);
        MoreHeaderStatus headerStatus;
        // The BLUE cutoff is higher here than for storage: under 70 here, against under 60 there.
        if ((info.getPercent() < 70))
        {
            headerStatus = MoreHeaderStatus.BLUE;
        }
        else if ((info.getPercent() < 80))
        {
            headerStatus = MoreHeaderStatus.YELLOW;
        }
        else
        {
            headerStatus = MoreHeaderStatus.RED;
        }
        info.setStatus(headerStatus);
        info.setBoostedApps(NormalBoostProvider.getBoostedApps());
        // Runs after the threshold status and the boosted apps are set, so a true getIsOptimal
        // replaces any YELLOW or RED with BLUE.
        if (info.getIsOptimal())
        {
            info.setStatus(MoreHeaderStatus.BLUE);
        }
        return info;
    }

    public final List<MoreToolData> getItems() {
        return this.items;
    }


    public final void unregister() {
        // Undoes the constructor's register call; both calls pass the same shared DoneListener
        // instance.
        RemoteConfigManager2.getInstance().unregister(this.doneListener);
    }
}
