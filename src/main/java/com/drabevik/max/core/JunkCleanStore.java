/*
 * Persists junk-clean state in the preference file "optimizer_junk_clean" through PrefStore:
 * counters, cleaned sizes, completion timestamps, session flags and several ignore lists. System
 * and ad junk ignore lists are stored as comma-joined strings. Cache junk and residual ignore
 * lists are JSON arrays of objects keyed by PACKAGE_NAME and APP_NAME. Every add or remove loads
 * the whole stored value, edits it in memory and writes all of it back. Methods are static and
 * keep no state outside the preference file.
 */
package com.drabevik.max.core;

import android.database.ContentObserver;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JunkCleanStore {
    /**
     * Forwards each typed read and write to the PreferenceHelper instance for
     * "optimizer_junk_clean", obtained with the application context on every call; each getter's
     * second argument is returned when the key is unset.
     */
    public static class PrefStore {
        public static String getString(String key, String value) {
            return PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").getString(key, value);
        }

        public static long getLong(String key, long value) {
            return PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").getLong(key, value);
        }

        public static void setLong(String key, long value) {
            PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").putLong(key, value);
        }

        public static boolean getBoolean(String key, boolean value) {
            return PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").getBoolean(key, value);
        }

        public static int getInt(String key, int value) {
            return PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").getInt(key, value);
        }

        public static void setBoolean(String key, boolean value) {
            PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").putBoolean(key, value);
        }

        public static void setInt(String key, int value) {
            PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").putInt(key, value);
        }

        public static void setString(String key, String value) {
            PreferenceHelper.getInstance(HSApplication.getContext(), "optimizer_junk_clean").putString(key, value);
        }

        /**
         * Hands the observer, the preference file name and the key to
         * PreferenceHelper.registerObserver; registerObserver below only calls this method.
         */
        public static void addObserver(ContentObserver observer, String key) {
            PreferenceHelper.registerObserver(observer, "optimizer_junk_clean", key);
        }

        public static void registerObserver(ContentObserver observer, String key) {
            PrefStore.addObserver(observer, key);
        }

    }

    /**
     * Reads the current count and stores one more in two separate calls, so the first increment
     * stores 1 from the default 0.
     */
    public static void incrementCleanCount() {
        PrefStore.setInt("PREF_CLEAN_COUNT", getCleanCount() + 1);
    }

    public static int getCleanCount() {
        return PrefStore.getInt("PREF_CLEAN_COUNT", 0);
    }

    public static long getLastCleanJunkSize() {
        return PrefStore.getLong("PREF_LAST_CLEAN_JUNK_SIZE", 0);
    }

    public static void setLastCleanJunkSize(long cleanSize) {
        PrefStore.setLong("PREF_LAST_CLEAN_JUNK_SIZE", cleanSize);
    }

    /**
     * Each done-time getter returns 0 when that clean type has never stored a time; the setters
     * store whatever value the caller passes.
     */
    public static long getShortVideoCleanDoneTime() {
        return PrefStore.getLong("PREF_KYE_SHORT_VIDEO_CLEAN_DONE_TIME", 0);
    }

    public static long getWxCleanDoneTime() {
        return PrefStore.getLong("PREF_KYE_WX_CLEAN_DONE_TIME", 0);
    }

    public static long getQqCleanDoneTime() {
        return PrefStore.getLong("PREF_KYE_QQ_CLEAN_DONE_TIME", 0);
    }

    public static long getJunkCleanDoneTime() {
        return PrefStore.getLong("PREF_KYE_JUNK_CLEAN_DONE_TIME", 0);
    }

    public static void setShortVideoCleanDoneTime(long time) {
        PrefStore.setLong("PREF_KYE_SHORT_VIDEO_CLEAN_DONE_TIME", time);
    }

    public static void setWxCleanDoneTime(long time) {
        PrefStore.setLong("PREF_KYE_WX_CLEAN_DONE_TIME", time);
    }

    public static void setQqCleanDoneTime(long time) {
        PrefStore.setLong("PREF_KYE_QQ_CLEAN_DONE_TIME", time);
    }

    public static void setJunkCleanDoneTime(long time) {
        PrefStore.setLong("PREF_KYE_JUNK_CLEAN_DONE_TIME", time);
    }

    /**
     * Stamps the memory clean with the current wall-clock time, which shouldShowMemoryClean
     * compares against.
     */
    public static void setLastCleanedMemoryTime() {
        PrefStore.setLong("PREF_LAST_CLEANED_MEMORY_TIME", System.currentTimeMillis());
    }

    /**
     * True only when MemoryJunkConfig allows the memory entry and more than MemoryShowInterval
     * days have passed since the last stamp. The 24L makes the product long, so an interval of 3
     * gives 259,200,000 ms without int overflow. With no stamp stored, the default 0 makes the
     * elapsed time the full current epoch time.
     */
    public static boolean shouldShowMemoryClean() {
        return MemoryJunkConfig.isMemoryJunkShown() &&
                System.currentTimeMillis() - PrefStore.getLong("PREF_LAST_CLEANED_MEMORY_TIME", 0L)
                        > ConfigProvider.getInt(1, "Application",
                        "Modules", "Junk", "MemoryShowInterval") * 24L * 60 * 60 * 1000;
    }

    public static long getTotalCleanedJunkSize() {
        return PrefStore.getLong("PREF_TOTAL_CLEANED_JUNK_SIZE", 0);
    }

    /**
     * Adds to the stored running total, unlike setLastCleanJunkSize which keeps only the latest
     * value.
     */
    public static void addTotalCleanedJunkSize(long cleanSize) {
        PrefStore.setLong("PREF_TOTAL_CLEANED_JUNK_SIZE", getTotalCleanedJunkSize() + cleanSize);
    }

    public static void registerObserver(ContentObserver observer, String key) {
        PrefStore.registerObserver(observer, key);
    }

    /**
     * Splitting an empty stored string yields one empty element, which is removed so an unset list
     * comes back empty rather than holding one empty string. The returned ArrayList is a fresh,
     * mutable list that the add and remove methods edit before saving.
     */
    public static List<String> getSystemJunkIgnoreList() {
        String[] array = PrefStore.getString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", "").split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(array));
        if (list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            list.remove(0);
        }
        return list;
    }

    /**
     * Empty paths are ignored; no duplicate check is made, so adding the same path twice stores it
     * twice.
     */
    public static void addSystemJunkIgnore(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        List<String> list = getSystemJunkIgnoreList();
        list.add(filePath);
        PrefStore.setString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", TextUtils.join(",", list));
    }

    public static void removeSystemJunkIgnore(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        List<String> list = getSystemJunkIgnoreList();
        // Removes only the first matching entry and breaks right away, so the for-each loop never
        // continues over the modified list, which would throw ConcurrentModificationException.
        for (String appIgnore : list) {
            if (TextUtils.equals(appIgnore, filePath)) {
                list.remove(appIgnore);
                break;
            }
        }
        // The list is written back even when nothing matched.
        PrefStore.setString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", TextUtils.join(",", list));
    }

    /**
     * Same empty-string handling as getSystemJunkIgnoreList, applied to the ad junk list.
     */
    public static List<String> getAdJunkIgnoreList() {
        String[] array = PrefStore.getString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", "").split(",");
        List<String> list = new ArrayList<String>(Arrays.asList(array));
        if (list.size() == 1 && TextUtils.isEmpty(list.get(0))) {
            list.remove(0);
        }
        return list;
    }

    public static void addAdJunkIgnore(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        List<String> list = getAdJunkIgnoreList();
        list.add(folderPath);
        PrefStore.setString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", TextUtils.join(",", list));
    }

    public static void removeAdJunkIgnore(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        List<String> list = getAdJunkIgnoreList();
        // Same first-match removal and early break as removeSystemJunkIgnore.
        for (String folder : list) {
            if (TextUtils.equals(folder, folderPath)) {
                list.remove(folder);
                break;
            }
        }
        PrefStore.setString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", TextUtils.join(",", list));
    }

    /**
     * Compares against the exact literal "None", case-sensitive; null gives false.
     */
    public static boolean isNoneValue(String value) {
        return TextUtils.equals(value, "None");
    }

    /**
     * Parses the JSON written by saveCacheJunkApps into one CacheJunkApp per element, adding each
     * CACHE_TYPE in stored order. A JSONException stops parsing, but apps already added stay in
     * the result, so a bad third element still returns the first two.
     */
    public static List<CacheJunkApp> getCacheJunkApps() {
        List<CacheJunkApp> junkApps = new ArrayList<CacheJunkApp>();
        String strJunkApps = PrefStore.getString("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK", "");
        if (TextUtils.isEmpty(strJunkApps)) {
            return junkApps;
        }
        try {
            JSONArray jsonArray = new JSONArray(strJunkApps);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject junkApp = jsonArray.getJSONObject(i);
                String packageName = junkApp.getString("PACKAGE_NAME");
                String appName = junkApp.getString("APP_NAME");

                CacheJunkApp app = new CacheJunkApp(packageName, appName);
                JSONArray cacheJunks = junkApp.getJSONArray("CACHE_JUNK");
                for (int j = 0; j < cacheJunks.length(); j++) {
                    JSONObject cacheJunk = cacheJunks.getJSONObject(j);
                    String cacheType = cacheJunk.getString("CACHE_TYPE");
                    app.addCacheType(cacheType);
                }
                junkApps.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return junkApps;
    }

    /**
     * Writes each app as an object with PACKAGE_NAME, APP_NAME and a CACHE_JUNK array of
     * CACHE_TYPE objects, the shape getCacheJunkApps reads, replacing the whole stored array. An
     * app whose fields fail to serialise is left out, because it is appended only at the end of
     * its try block.
     */
    public static void saveCacheJunkApps(List<CacheJunkApp> junkApps) {
        JSONArray jsonArray = new JSONArray();
        for (CacheJunkApp junkApp : junkApps) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("PACKAGE_NAME", junkApp.getPackageName());
                jsonObj.put("APP_NAME", junkApp.getAppName());

                JSONObject cacheJunkObj = null;
                JSONArray cacheJunkArr = new JSONArray();
                for (int i = 0; i < junkApp.getCacheTypes().size(); i++) {
                    String fileType = junkApp.getCacheTypes().get(i);
                    cacheJunkObj = new JSONObject();
                    cacheJunkObj.put("CACHE_TYPE", fileType);
                    // Putting at index length() appends, keeping cache types in list order.
                    cacheJunkArr.put(cacheJunkArr.length(), cacheJunkObj);
                }

                jsonObj.put("CACHE_JUNK", cacheJunkArr);
                jsonArray.put(jsonArray.length(), jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefStore.setString("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK", jsonArray.toString());
    }

    /**
     * Merges into a stored app that equals cacheApp by adding its cache types, otherwise appends
     * the new app; the whole list is then saved. A cacheApp whose toString is empty is skipped.
     */
    public static void saveCacheJunkEntry(CacheJunkApp cacheApp) {
        if (TextUtils.isEmpty(cacheApp.toString())) {
            return;
        }
        List<CacheJunkApp> cacheJunkAppList = getCacheJunkApps();
        boolean flag = false;
        for (CacheJunkApp app : cacheJunkAppList) {
            if (app.equals(cacheApp)) {
                flag = true;
                app.addCacheTypes(cacheApp.getCacheTypes());
                break;
            }
        }
        if (!flag) {
            cacheJunkAppList.add(cacheApp);
        }
        saveCacheJunkApps(cacheJunkAppList);
    }

    /**
     * Finds the stored app by package name rather than equals, removes the given cache types, and
     * drops the app once it has none left. Only the first app with that package name changes, and
     * the break stops the loop after the list is modified.
     */
    public static void removeCacheJunkType(CacheJunkApp junkApp) {
        if (TextUtils.isEmpty(junkApp.toString())) {
            return;
        }

        List<CacheJunkApp> cacheJunkAppList = getCacheJunkApps();
        for (CacheJunkApp junkAppOnDisk : cacheJunkAppList) {
            if (TextUtils.equals(junkAppOnDisk.getPackageName(), junkApp.getPackageName())) {
                junkAppOnDisk.removeCacheTypes(junkApp.getCacheTypes());
                if (junkAppOnDisk.getCacheTypes().isEmpty()) {
                    cacheJunkAppList.remove(junkAppOnDisk);
                }
                break;
            }
        }
        saveCacheJunkApps(cacheJunkAppList);
    }

    /**
     * Reads the residual ignore JSON into a HashSet, so entries equal under ResidualJunkApp's
     * equals and hashCode collapse into one. A JSONException keeps whatever was parsed before it.
     */
    public static Set<ResidualJunkApp> getResidualIgnoreApps() {
        Set<ResidualJunkApp> residualJunkAppList = new HashSet<ResidualJunkApp>();
        String strJunkApps = PrefStore.getString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", "");
        if (TextUtils.isEmpty(strJunkApps)) {
            return residualJunkAppList;
        }
        try {
            JSONArray jsonArray = new JSONArray(strJunkApps);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject junkApp = jsonArray.getJSONObject(i);
                String packageName = junkApp.getString("PACKAGE_NAME");
                String appName = junkApp.getString("APP_NAME");

                ResidualJunkApp residualJunkApp = new ResidualJunkApp(packageName, appName);
                residualJunkAppList.add(residualJunkApp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return residualJunkAppList;
    }

    /**
     * Reads the same stored array as getResidualIgnoreApps but collects only PACKAGE_NAME, so an
     * entry without APP_NAME still contributes here.
     */
    public static Set<String> getResidualIgnorePackageNames() {
        Set<String> packageNameList = new HashSet<String>();
        String strJunkApps = PrefStore.getString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", "");
        if (TextUtils.isEmpty(strJunkApps)) {
            return packageNameList;
        }

        try {
            JSONArray jsonArray = new JSONArray(strJunkApps);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject junkApp = jsonArray.getJSONObject(i);
                String packageName = junkApp.getString("PACKAGE_NAME");
                packageNameList.add(packageName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageNameList;
    }

    /**
     * Replaces the stored array with the set's contents in HashSet iteration order, so stored
     * order need not match the order apps were added.
     */
    public static void saveResidualIgnoreApps(Set<ResidualJunkApp> junkApps) {
        JSONArray jsonArray = new JSONArray();
        for (ResidualJunkApp junkApp : junkApps) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("PACKAGE_NAME", junkApp.getPackageName());
                jsonObj.put("APP_NAME", junkApp.getAppName());
                jsonArray.put(jsonArray.length(), jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefStore.setString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", jsonArray.toString());
    }

    /**
     * Loads the set, adds the app and saves it back; adding an app the set already holds leaves
     * the contents unchanged.
     */
    public static void addResidualIgnoreApp(ResidualJunkApp residualJunkApp) {
        if (TextUtils.isEmpty(residualJunkApp.toString())) {
            return;
        }
        Set<ResidualJunkApp> residualJunkAppList = getResidualIgnoreApps();
        residualJunkAppList.add(residualJunkApp);
        saveResidualIgnoreApps(residualJunkAppList);
    }

    /**
     * Removes the first stored app whose package name matches, ignoring app name, then saves; the
     * break avoids iterating the set after removal.
     */
    public static void removeResidualIgnoreApp(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Set<ResidualJunkApp> residualJunkAppList = getResidualIgnoreApps();
        for (ResidualJunkApp residualJunkApp : residualJunkAppList) {
            if (TextUtils.equals(residualJunkApp.getPackageName(), pkgName)) {
                residualJunkAppList.remove(residualJunkApp);
                break;
            }
        }
        saveResidualIgnoreApps(residualJunkAppList);
    }

    public static void setCleanSessionId(int id) {
        PrefStore.setInt("PREF_JUNK_CLEAN_KEY_SESSION_ID", id);
    }

    /**
     * Returns -1 until a session id has been stored.
     */
    public static int getCleanSessionId() {
        return PrefStore.getInt("PREF_JUNK_CLEAN_KEY_SESSION_ID", -1);
    }

    public static boolean isCleanValidInCurrentSession() {
        return PrefStore.getBoolean("PREF_IS_CLEAN_VALID_IN_CURRENT_SESSION", false);
    }

    public static void setCleanValidInCurrentSession(boolean isCleanValid) {
        PrefStore.setBoolean("PREF_IS_CLEAN_VALID_IN_CURRENT_SESSION", isCleanValid);
    }

    /**
     * The valid and real-clean flags are separate keys, both false until set.
     */
    public static void setRealCleanInCurrentSession(boolean isCleanDone) {
        PrefStore.setBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", isCleanDone);
    }

    public static boolean isRealCleanInCurrentSession() {
        return PrefStore.getBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", false);
    }

    /**
     * Records the end of the real-clean session as current wall-clock millis;
     * getRealCleanInSessionEndTime returns 0 until this has run.
     */
    public static void markRealCleanInSessionEnd() {
        PrefStore.setLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME", System.currentTimeMillis());
    }

    public static long getRealCleanInSessionEndTime() {
        return PrefStore.getLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME", 0);
    }

    public static void markRealCleanTime() {
        PrefStore.setLong("PREF_REAL_CLEAN_TIME", System.currentTimeMillis());
    }

    public static long getRealCleanTime() {
        return PrefStore.getLong("PREF_REAL_CLEAN_TIME", 0);
    }
}
