/*
 * Loads and manages ad configuration, and sends ad-config requests to AcbAdConfigProvider.
 * loadConfig copies a bundled raw JSON file into the app's files directory when the copy is
 * missing or the SDK version has changed. It then reads that copy back as a map and falls back to
 * parsing the raw resource if the read fails. The init, update, fetch, get-config and channel
 * methods each build a Bundle with EXTRA_CONFIG_FILE_NAME or their own extras and pass it to the
 * provider via callProvider under a method name. The preference helpers all use a file named after
 * the config plus "_preferences", while the channel getters read a separate channel preference
 * file.
 */
package com.drabevik.max.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONObject;

/**
 * AdConfig init and utils.
 */
public class AdConfigUtils {

    /**
     * These keys name the Bundle extras in setChannel and the preference keys read by the channel
     * getters; agency and custom id are only sent, as no getter here reads them.
     */
    private static final String CHANNEL_MEDIA = "channel_media";
    private static final String CHANNEL_SUB_CHANNEL = "channel_sub_channel";
    private static final String CHANNEL_STORE = "channel_store";
    private static final String CHANNEL_AGENCY = "channel_agency";
    private static final String CHANNEL_CUSTOM_ID = "channel_customId";
    private static final String CHANNEL_CAMPAIGN_ID = "channel_compaign_id";
    private static final String CHANNEL_AD_SET_ID = "channel_ad_set_id";
    /**
     * Channel getters open this preference file by this exact name, without the "_preferences"
     * suffix the other helpers add.
     */
    private static final String CHANNEL_SP_FILE_NAME = "channel_sp_file_name";

    /**
     * 初始化AcbAdConfigManager
     */
    public static void initGoldenEye(Context context, String configFileName, int adConfig, String baseUrl, String signatureKey, String signatureVersion, int goldenEyeId, int capacityId, String sdkversion, JSONObject config) {
        // config must be non-null; its JSON text travels as EXTRA_AD_PLACEMENT because a Bundle
        // cannot carry a JSONObject.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_AD_PLACEMENT", config.toString());
        bundle.putString("EXTRA_CONFIG_FILE_NAME", configFileName);
        bundle.putInt("EXTRA_GOLDENEYE_ID", goldenEyeId);
        bundle.putInt("EXTRA_CAPACITY_ID", capacityId);
        bundle.putString("EXTRA_SDK_VERSION", sdkversion);
        bundle.putInt("EXTRA_AD_CONFIG", adConfig);
        bundle.putString("EXTRA_BASE_URL", baseUrl);
        bundle.putString("EXTRA_SIG_KEY", signatureKey);
        bundle.putString("EXTRA_SIG_VER", signatureVersion);
        // Initialization itself happens in the provider's "METHOD_INIT" handler; the returned
        // Bundle is ignored.
        callProvider(context, AcbAdConfigProvider.getContentUri(context), "METHOD_INIT", null, bundle);
    }

    public static boolean copyRawResource(Context context, String configFileName, int configFileResId) {
        // The copy target is getFilesDir()/configFileName, the same path isConfigOutdated checks
        // for existence.
        File file = new File(context.getFilesDir().getPath(), configFileName);
        InputStream is = context.getResources().openRawResource(configFileResId);
        boolean result = ResourceFiles.copyToFile(is, file.getAbsolutePath());
        AdLog.d("GEConfig", "copy res/raw/" + configFileName + " to SD卡 － result : " + result);
        return result;
    }

    /**
     * 读取本地的配置文件
     */
    public static Map<String, ?> readLocalConfig(Context context, String configFileName) {
        // A null byte array gives a null map, which is what lets loadConfig switch to the raw
        // resource.
        byte[] data = ResourceFiles.readFile(context, configFileName, true);
        Map<String, ?> result = data == null ? null : JsonParser.toMap(new String(data));
        // The data is turned into a String a second time only for this log, and only when debug
        // logging is on.
        if (AdLog.isDebugEnabled()) AdLog.v("read local " + configFileName + " - result : ", data == null ? "null" : new String(data));
        return result;
    }

    /**
     * 读取res/raw中的配置文件
     */
    public static Map<String, ?> readRawConfig(Context context, String configFileName, int rawResId) {
        // The resource is chosen by rawResId alone; configFileName only appears in the log line.
        byte[] data = ResourceFiles.readRawResource(context, rawResId, true);
        Map<String, ?> result = data == null ? null : JsonParser.toMap(new String(data));
        if (AdLog.isDebugEnabled()) AdLog.v("read res/raw/" + configFileName + " - result : ", data == null ? "null" : new String(data));
        return result;
    }

    public static int getTestPercentage(Context context) {
        // Reads from the "adconfig_preferences" file and returns 0 when the key is absent.
        return getIntPref(context, "adconfig", "goldeneye.test_percentage", 0);
    }

    public static long getLongPref(Context context, String configFileName, String name, long defVal) {
        // The file name is the config name plus "_preferences", e.g. "adconfig" becomes
        // "adconfig_preferences", the same file the other pref helpers use.
        SharedPreferences prefs = context.getSharedPreferences(configFileName + "_preferences", Context.MODE_PRIVATE);
        return prefs.getLong(name, defVal);
    }

    public static Bundle buildConfigBundle(String configFileName) {
        // Each provider request built on this bundle tells the provider which config file it is
        // about.
        Bundle argsBundle = new Bundle();
        argsBundle.putString("EXTRA_CONFIG_FILE_NAME", configFileName);
        return argsBundle;
    }

    /**
     * 通过Provider更新放置 of AdConfig.
     *
     */
    public static void updatePlacement(Context context, String fileName, String configStr) {
        Bundle bundle = buildConfigBundle(fileName);
        bundle.putString("EXTRA_PLACEMENT", configStr);
        callProvider(context, AcbAdConfigProvider.getContentUri(context), "METHOD_UPDATE_PLACEMENT", null, bundle);
    }


    /**
     * 拉取远程广告配置
     *
     * @param context          Context
     * @param configName       广告配置文件名
     * @param immediateRequest 是否立即请求
     */
    public static void fetchRemote(Context context, String configName, boolean immediateRequest) {
        Bundle bundle = buildConfigBundle(configName);
        // immediateRequest travels as EXTRA_FORCE_REQUEST.
        bundle.putBoolean("EXTRA_FORCE_REQUEST", immediateRequest);
        callProvider(context, AcbAdConfigProvider.getContentUri(context), "METHOD_FETCH_REMOTE", null, bundle);
    }

    /**
     * 只保留splash和adAdapter的配置
     *
     */
    @NonNull
    public static Map<String, ?> filterSplashConfig(Context splashContext, Map<String, ?> map) {
        // Keeps only the splash placement entry and "adAdapter", e.g. {splash, adAdapter,
        // interstitial} becomes {splash, adAdapter}; with no splash entry the result is an empty
        // map, and adAdapter may be stored as a null value.
        Map placementConfig = MapUtils.getMap(map, AdPlacement.SPLASH.getKey());
        Map adAdapterConfig = MapUtils.getMap(map, "adAdapter");
        Map result = new HashMap();
        if (placementConfig != null) {
            result.put(AdPlacement.SPLASH.getKey(), placementConfig);
            result.put("adAdapter", adAdapterConfig);
        }
        return result;
    }

    /**
     * 从IPC(通过Provider)获取AdConfig.
     *
     */
    public static Map<String, ?> getConfigMap(Context context, String fileName) {
        Bundle bundle = buildConfigBundle(fileName);
        // A null reply yields an empty map; otherwise the value under EXTRA_VALUE_RESULT is cast
        // unchecked, and a missing key gives null.
        Bundle result = callProvider(context, AcbAdConfigProvider.getContentUri(context), "METHOD_GET_CONFIG_MAP", null, bundle);
        return result == null ? new HashMap<String, Object>() : (Map<String, ?>) result.getSerializable("EXTRA_VALUE_RESULT");
    }

    /**
     * 获取Process之间共享的SharedPreference, 数值为int类型
     *
     * @param context       Context
     * @param configName    广告配置文件名 (will be a prefix for preference name)
     * @param key           preference key
     * @param defaultValue  preference 不存在时的默认值
     * @return int preference value
     */
    public static int getIntPref(Context context, String configName, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(configName + "_preferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 存储进程之间共享的配置文件记录
     */
    public static void putLongPref(Context context, String configName, String name, long value) {
        // apply() writes to disk in the background, but the new value is readable in this process
        // at once.
        context.getSharedPreferences(configName + "_preferences", Context.MODE_PRIVATE).edit()
                .putLong(name, value)
                .apply();
    }

    /**
     * 存储进程间共享文件存储
     */
    public static void putStringPref(Context context, String configName, String name, String value) {
        context.getSharedPreferences(configName + "_preferences", Context.MODE_PRIVATE).edit()
                .putString(name, value)
                .apply();
    }

    /**
     * 读取进程间共享文件存储
     */
    public static String getStringPref(Context context, String configName, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(configName + "_preferences", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    /**
     * 进程间共享文件存储
     */
    public static void putIntPref(Context context, String configName, String name, int value) {
        context.getSharedPreferences(configName + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt(name, value)
                .apply();
    }

    /**
     * 内部使用 - 拉起MainProcess中Provider的Call方法.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Nullable
    public static Bundle callProvider(Context context, @NonNull Uri uri, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Returns the provider's reply as-is, which may be null.
        return ProviderCaller.call(context, uri, method, arg, extras);
    }

    /**
     * 判断本地的配置文件是否需要重新复制
     */
    public static boolean isConfigOutdated(Context context, String configFileName, ConfigHolder preference, String sdkversion) {
        final File file = new File(context.getFilesDir(), configFileName);
        boolean fileIsExist = file.exists();
        AdLog.d("GEConfig", "SD卡 " + configFileName + " is exist ？  " + fileIsExist);
        // sdkversion must be non-null; a null saved version compares unequal and so counts as
        // changed.
        boolean sdkversionIsChanged = !sdkversion.equals(preference.sdkVersion);
        AdLog.d("GEConfig", "SdkVersion is changed ？ " + sdkversionIsChanged);
        // For example, with the file present, a saved "1.0" and a current "1.1", the config is
        // outdated and gets re-copied.
        return !fileIsExist || sdkversionIsChanged;
    }

    public static Map<String, ?> loadConfig(Context context, String configFileName, int rawResId, String sdkversion, ConfigHolder preference) {
        // -- SDK更新的时候,将配置文件复制出来 -- //
        if (isConfigOutdated(context, configFileName, preference, sdkversion)) {
            // The saved version is updated only after a successful copy, so a failed copy is
            // retried on the next load.
            if (copyRawResource(context, configFileName, rawResId)) {
                preference.sdkVersion = sdkversion;
                preference.save(context, configFileName);
            }
        }

        // -- 结果 -- //
        Map<String, ?> result = readLocalConfig(context, configFileName);
        // The raw fallback can also return null, so callers may still receive null.
        if (result == null) {
            AdLog.d("GEConfig", "warning!! read file from data folder failed! read from raw folder");
            result = AdConfigUtils.readRawConfig(context, configFileName, rawResId);
        }
        return result;
    }


    public static String getChannelMedia(){
        try {
            // Returns "" when the key is absent and null if reading throws; the other channel
            // getters below behave the same way.
            return AdSettings.getContext().getSharedPreferences(CHANNEL_SP_FILE_NAME, Context.MODE_PRIVATE).getString(CHANNEL_MEDIA, "");
        }catch (Exception e){
            return null;
        }
    }
    public static String getChannelSubChannel(){
        try {
            return AdSettings.getContext().getSharedPreferences(CHANNEL_SP_FILE_NAME, Context.MODE_PRIVATE).getString(CHANNEL_SUB_CHANNEL, "");
        }catch (Exception e){
            return null;
        }
    }

    public static String getChannelStore(){
        try {
            return AdSettings.getContext().getSharedPreferences(CHANNEL_SP_FILE_NAME, Context.MODE_PRIVATE).getString(CHANNEL_STORE, "");
        }catch (Exception e){
            return null;
        }
    }

    public static String getChannelCampaignId(){
        try {
            return AdSettings.getContext().getSharedPreferences(CHANNEL_SP_FILE_NAME, Context.MODE_PRIVATE).getString(CHANNEL_CAMPAIGN_ID, "");
        }catch (Exception e){
            return null;
        }
    }

    public static String getChannelAdSetId(){
        try {
            return AdSettings.getContext().getSharedPreferences(CHANNEL_SP_FILE_NAME, Context.MODE_PRIVATE).getString(CHANNEL_AD_SET_ID, "");
        }catch (Exception e){
            return null;
        }
    }
    public static void setChannel(Context context, String fileName, String media, String subChannel, String store,
                                  String agency, String customId, String campaignId, String adSetId) {
        // The values are handed to the provider; this method writes none of them to preferences
        // itself.
        Bundle bundle = buildConfigBundle(fileName);
        bundle.putString(CHANNEL_MEDIA, media);
        bundle.putString(CHANNEL_SUB_CHANNEL, subChannel);
        bundle.putString(CHANNEL_STORE, store);
        bundle.putString(CHANNEL_AGENCY, agency);
        bundle.putString(CHANNEL_CUSTOM_ID, customId);
        bundle.putString(CHANNEL_CAMPAIGN_ID, campaignId);
        bundle.putString(CHANNEL_AD_SET_ID, adSetId);
        callProvider(context, AcbAdConfigProvider.getContentUri(context), "method_set_channel", null, bundle);
    }

    public static void removePref(Context context, String configFileName, String name) {
        SharedPreferences preferences = context.getSharedPreferences(configFileName + "_preferences", Context.MODE_PRIVATE);
        preferences.edit().remove(name).apply();
    }

}
