package com.drabevik.max.core;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/** The features the done page recommends, handed out one after another, each once. */
public class RecommendManager {

    private static final RecommendManager INSTANCE = new RecommendManager();

    private final List<RecommendItem> items = new ArrayList<>();
    private int next;

    public static RecommendManager getInstance() {
        return INSTANCE;
    }

    private RecommendManager() {
        add("MemoryBoost", R.drawable.ic_hot_tools_power_boost, R.string.done_recommend_memory_boost_title, R.string.done_recommend_memory_boost_desc);
        add("CpuCooler", R.drawable.ic_hot_tools_cpu_cooler, R.string.done_recommend_cpu_cooler_title, R.string.done_recommend_cpu_cooler_desc);
        add("JunkClean", R.drawable.ic_hot_tools, R.string.done_recommend_junk_clean_title, R.string.done_recommend_junk_clean_desc);
        add("WeChatCleaner", R.drawable.ic_hot_tools_we_chat, R.string.done_recommend_wechat_title, R.string.done_recommend_wechat_desc);
        add("ShortVideoClean", R.drawable.ic_hot_tools_short_video_clean, R.string.done_recommend_short_video_title, R.string.done_recommend_short_video_desc);
        add("BatterySaver", R.drawable.ic_hot_tools_battery_saver, R.string.done_recommend_battery_title, R.string.done_recommend_battery_desc);
        add("WifiSafe", R.drawable.ic_hot_tools_wifi_safe, R.string.done_recommend_wifi_safe_title, R.string.done_recommend_wifi_safe_desc);
        add("NotificationOrganizer", R.drawable.ic_hot_tools_notification, R.string.done_recommend_notification_title, R.string.done_recommend_notification_desc);
    }

    private void add(String type, int iconRes, int titleRes, int descRes) {
        items.add(new RecommendItem(type, iconRes, titleRes, descRes, R.string.done_recommend_action));
    }

    /** The next feature not yet recommended, or null once every one was. */
    public synchronized RecommendItem nextRecommendItem() {
        return next < items.size() ? items.get(next++) : null;
    }
}
