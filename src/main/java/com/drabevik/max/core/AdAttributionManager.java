package com.drabevik.max.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;

import com.tormerio.app.framework.HSApplication;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Singleton that gates ad display on a store switch, a server sniff flag and install attribution.
 * Its state is kept in the "optimizer_ad_active_manager" prefs.
 */
public class AdAttributionManager {
    @NonNull
    public PrefsManager prefs;
    @Nullable
    public Timer timer;
    @Nullable
    public TimerTask timerTask;

    public static AdAttributionManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Marks a fresh install, starts the sniff timer and sends the attribution request. Both
     * requests are asynchronous, so their results are absent right after construction.
     */
    public AdAttributionManager() {
        prefs = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_ad_active_manager");
        initFreshUserFlag();
        scheduleSniff();
        queryAttribution();
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialisation makes that
     * creation thread-safe.
     */
    public static class InstanceHolder {
        public static AdAttributionManager getInstance() {
            return AdAttributionManager.InstanceHolder.INSTANCE;
        }
        public static final AdAttributionManager INSTANCE = new AdAttributionManager();
    }

    public final void initFreshUserFlag() {
        // The flag is only ever set here, never cleared, so it persists after the first launch.
        if (DeviceUtils2.isNewInstall()) {
            prefs.putBoolean("PREF_KEY_IS_AD_ATTRIBUTION_FRESH_USER", true);
        }
    }

    /**
     * Ads show in debug builds, or when the store switch is on (default true), sniff is skipped or
     * passed, and attribution is valid.
     */
    public boolean shouldShowAds() {
        // For debug
        if (BuildUtils.isDebug()) {
            return true;
        }

        if (!ConfigProvider.getBoolean(true, "Application", "ChannelInfo", "Store", ChannelUtils.getStore(HSApplication.getContext()), "AdsEnable")) {
            return false;
        }

        if (!shouldSkipSniff()) {
            // 注意：Sniff 开关被认为是其中的一部分（如果不跳过 Sniff，等价于 Sniff 开关打开）
            return false;
        }

        return isAttributionValid();
    }

    /**
     * Skips when sniff is disabled, no channel list is configured, the channel is not listed, or
     * anything throws. Otherwise it skips only after a sniff response reported flag true.
     */
    public final boolean shouldSkipSniff() {
        if (!ConfigProvider.getBoolean(false, "Application", "Ad", "AdSniff", "Enable")) {
            return true;
        }

        try {
            List<String> channelList = ConfigProvider.getList("Application", "Ad", "AdSniff", "Channel");
            if (channelList == null) {
                return true;
            }

            String channel = ChannelUtils.getChannel(HSApplication.getContext());
            if (!channelList.contains(channel)) {
                return true;
            }

            return prefs.getBoolean("PREF_KEY_AD_SNIFF_92", false);

        } catch (Exception ignored) {
            return true;
        }
    }

    public final void scheduleSniff() {
        if (shouldSkipSniff()) {
            return;
        }
        // A TimerTask can be scheduled only once, so calling this again with the same task makes
        // Timer.schedule throw IllegalStateException.
        if (timer == null) {
            timer = new Timer("Thread#AdSniff", false);
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    requestSniff();
                }
            };
        }
        long delay = 2000;
        // The default of 60 minutes gives 60 * 60L * 1000 = 3,600,000 ms. The 60L keeps the
        // product in long arithmetic.
        long period = ConfigProvider.getInt(60, "Application", "Ad", "AdSniff", "IntervalMinute") * 60L * 1000;
        timer.schedule(timerTask, delay, period);
    }

    public final void requestSniff() {
        String requestURL = buildSniffUrl();

        String message = "startAdSniff: url=" + requestURL;
        HttpRequest request = new HttpRequest(requestURL);
        request.setListener(new HttpRequest.Listener() {
                @Override
                public void onFailed(HttpRequest request, HttpError error) {
                    String message = "startAdSniff Failed: " + error.getMessage();
                }

                @Override
                public void onFinished(HttpRequest request) {
                    String message = "startAdSniff code=" + request.getResponseCode() + ", body=" + request.getBodyString();

                    if (!request.isSucceeded()) {
                        return;
                    }

                    JSONObject map = request.getBodyJson();
                    {
                        if (map != null) {
                            // Only flag true changes state: it clears the 91 key, records a pass
                            // in the 92 key and stops the timer. Failed responses leave the timer
                            // running.
                            boolean flag = map.optBoolean("flag", false);
                            if (flag) {
                                prefs.remove("PREF_KEY_AD_SNIFF_91");
                                prefs.putBoolean("PREF_KEY_AD_SNIFF_92", true);
                                cancelTimers();
                            }
                        }
                    }
                }
            }
        );
        request.startAsync(HandlerCompat.createAsync(Looper.getMainLooper()));
    }

    /**
     * Valid when attribution is off, the user is not a fresh install, or the channel is excluded.
     * Otherwise only a stored 2 is valid; 0 (no answer yet) and 1 (organic) are not.
     */
    public final boolean isAttributionValid() {
        // 归因开关
        if (!ConfigProvider.getBoolean(false, "Application", "Ad", "AdAttribution", "Enable")) {
            return true;
        }

        boolean isFreshUser = prefs.getBoolean("PREF_KEY_IS_AD_ATTRIBUTION_FRESH_USER", false);
        if (!isFreshUser) {
            return true;
        }

        if (isAttributionExcluded()) {
            return true;
        }

        int attribution = prefs.getInt("PREF_KEY_AD_ATTRIBUTION", 0);
        String message = "isAdAttributionValid: attribution=" + attribution;

        return attribution == 2;
    }

    //region Ad Sniff

    public final String buildSniffUrl() {
        // sign = md5(package + imei + oaid + androidId + ts + salt), joined with no separators in
        // that order. Salt defaults to "salt".
        Context context = HSApplication.getContext();

        String baseUrl = ConfigProvider.getString("", "Application", "Ad", "AdSniff", "Server");
        String salt = ConfigProvider.getString("salt", "Application", "Ad", "AdSniff", "Salt");
        String api = "/eve/";

        Uri.Builder builder = Uri.parse(baseUrl + api).buildUpon();

        String app = context.getPackageName();

        builder.appendQueryParameter("bundle", app);
        String imei = DeviceIdUtils.getImei();
        builder.appendQueryParameter("imei", imei);
        String oaid = AdManager2.getOaid();
        builder.appendQueryParameter("oaid", oaid);
        String androidID = DeviceIdUtils.getAndroidId();
        builder.appendQueryParameter("android_id", androidID);
        String ts = String.valueOf(System.currentTimeMillis());
        builder.appendQueryParameter("ts", ts);

        String key = app + imei + oaid + androidID + ts + salt;
        key = Md5Utils.md5(key);
        builder.appendQueryParameter("sign", key);
        builder.appendQueryParameter("os", "android");

        String channel = ChannelUtils.getStore(context);
        builder.appendQueryParameter("store", channel);

        builder.appendQueryParameter("app_version", String.valueOf(92));
        builder.appendQueryParameter("os_version", String.valueOf(Build.VERSION.SDK_INT));

        return builder.toString();
    }

    //endregion

    //region Ad Attribution

    public final void queryAttribution() {
        // Skipped when attribution is off or the channel is excluded, so the stored value stays 0.
        if (!ConfigProvider.getBoolean(false, "Application", "Ad", "AdAttribution", "Enable")) {
            return;
        }

        if (isAttributionExcluded()) {
            return;
        }

        String requestURL = buildAttributionUrl();

        String message = "queryAdAttribution: url=" + requestURL;
        HttpRequest request = new HttpRequest(requestURL);
        request.setListener(new HttpRequest.Listener() {
                @Override
                public void onFailed(HttpRequest request, HttpError error) {
                    String message = "queryAdAttribution Failed: " + error.getMessage();
                }

                @Override
                public void onFinished(HttpRequest request) {
                    String message = "queryAdAttribution code=" + request.getResponseCode() + ", body=" + request.getBodyString();

                    int code = request.getResponseCode();
                    // 403 and other non-200 codes only log an event, 204 stores 1, and a 200 body
                    // is parsed.
                    if (code == 403) {
                        Analytics.logEvent("Attribution_illegal_key");
                    } else if (code == 204) {
                        prefs.putInt("PREF_KEY_AD_ATTRIBUTION", 1);
                    } else if (code != 200) {
                        Analytics.logEventWithParam("Attribution_request_failed", "ResponseCode", String.valueOf(code));
                    } else {
                        parseAttribution(request.getBodyJson());
                    }
                }

                public final void parseAttribution(JSONObject json) {
                    try {
                        // A null body throws inside the try and is logged as a parse failure,
                        // leaving the stored value unchanged.
                        String source = json.optString("media_source", "");
                        // Any non-empty media_source other than "organic" stores 2. An empty value
                        // or "organic" stores 1.
                        if (!TextUtils.isEmpty(source) && !"organic".equals(source)) {
                            prefs.putInt("PREF_KEY_AD_ATTRIBUTION", 2);
                        } else {
                            prefs.putInt("PREF_KEY_AD_ATTRIBUTION", 1);
                        }
                    } catch (Exception ignored) {
                        Analytics.logEvent("Attribution_parse_failed");
                    }
                }
            }
        );
        request.startAsync(HandlerCompat.createAsync(Looper.getMainLooper()));
    }

    public final String buildAttributionUrl() {
        Context context = HSApplication.getContext();

        String baseUrl = ConfigProvider.getString("", "Application", "Ad", "AdAttribution", "Server");
        String directory = "/i/";

        Uri.Builder builder = Uri.parse(baseUrl + directory).buildUpon();

        String app = context.getPackageName();

        builder.appendQueryParameter("pkg", app);
        // Send the MD5 of the IMEI, or an empty value when there is none
        String imei = DeviceIdUtils.getImei();
        // key = md5(package + mid + ts + salt), where mid is this hashed IMEI or an empty string.
        imei = TextUtils.isEmpty(imei) ? "" : Md5Utils.md5(imei);
        builder.appendQueryParameter("mid", imei);

        String androidID = DeviceIdUtils.getAndroidId();
        builder.appendQueryParameter("android_id", androidID);

        String oaid = AdManager2.getOaid();
        builder.appendQueryParameter("oaid", oaid);

        String ts = String.valueOf(System.currentTimeMillis());
        builder.appendQueryParameter("ts", ts);

        String salt = ConfigProvider.getString("salt", "Application", "Ad", "AdAttribution", "Salt");
        String key = app + imei + ts + salt;
        key = Md5Utils.md5(key);
        builder.appendQueryParameter("key", key);

        String version = String.valueOf(92);
        builder.appendQueryParameter("version", version);

        return builder.toString();
    }

    /**
     * A missing channel list excludes every channel. An exception counts as not excluded, which is
     * the opposite of shouldSkipSniff's fallback.
     */
    public final boolean isAttributionExcluded() {
        try {
            List<String> channelList = ConfigProvider.getList("Application", "Ad", "AdAttribution", "Channel");
            if (channelList == null) {
                return true;
            }

            String channel = ChannelUtils.getChannel(HSApplication.getContext());
            return !channelList.contains(channel);

        } catch (Exception ignored) {
            return false;
        }
    }

    //endregion

    public final void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

}
