package com.bridazo.test.module.appprotect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bridazo.test.module.appprotect.recommendrule.external.ExternalAppLockRateAlertActivity;
import com.tormerio.app.framework.HSApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app-lock settings: password (pattern 101 or PIN 102), locked apps, relock mode, intruder
 * selfie and security question. Kept in one preferences file; every change is announced on
 * {@link #getContentUri()} so observers (the theme manager, the lock manager) reload.
 */
public class AppLockProvider extends ContentProvider {

    public static final int LOCK_TYPE_PATTERN = 101;
    public static final int LOCK_TYPE_PIN = 102;
    /** Password recovery by security question. */
    public static final int RECOVERY_SECURITY_QUESTION = 3;

    private static final String PREFS = "optimizer_app_lock";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_PIN = "pin";
    private static final String KEY_PATH_HIDE = "pattern_path_hide";
    private static final String KEY_RELOCK = "relock_mode";
    private static final String KEY_RECOVERY = "password_recovery_type";
    private static final String KEY_QUESTION = "security_question";
    private static final String KEY_ANSWER = "security_answer";
    private static final String KEY_INTRUDER = "intruder_selfie_enabled";
    private static final String KEY_INTRUDER_COUNT = "intruder_selfie_trigger_count";
    private static final String KEY_LOCKED_APPS = "locked_apps";
    private static final String KEY_SKIP = "skip_packages";
    private static final String KEY_SKIP_ENABLED = "skip_enabled";
    private static final String KEY_DURATION = "lock_duration_";
    private static final String KEY_USAGE_AUTHORIZED = "usage_access_authorized";
    private static final String KEY_FIRST_LOCK = "first_lock_enabled";
    private static final String KEY_FINGERPRINT = "fingerprint_lock_enabled";
    private static final String KEY_RELOCK_HINT = "show_relock_after_screen_off_hint";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".applock/settings");
    }

    private static void notifyChanged() {
        HSApplication.getContext().getContentResolver().notifyChange(getContentUri(), null);
    }

    private static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
        notifyChanged();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
        notifyChanged();
    }

    // ---- password ----

    /** Lock is on once a pattern or PIN is set. */
    public static boolean isAppLockEnabled() {
        return getLockType() == LOCK_TYPE_PIN ? !TextUtils.isEmpty(getPin()) : !TextUtils.isEmpty(getPattern());
    }

    public static int getLockType() {
        return prefs().getInt(KEY_LOCK_TYPE, LOCK_TYPE_PATTERN);
    }

    public static int getUnlockMode() {
        return getLockType();
    }

    public static int getMode() {
        return getLockType();
    }

    public static void setPattern(String pattern) {
        prefs().edit().putString(KEY_PATTERN, pattern).putInt(KEY_LOCK_TYPE, LOCK_TYPE_PATTERN).apply();
        notifyChanged();
    }

    public static void setPin(String pin) {
        prefs().edit().putString(KEY_PIN, pin).putInt(KEY_LOCK_TYPE, LOCK_TYPE_PIN).apply();
        notifyChanged();
    }

    public static String getPattern() {
        return prefs().getString(KEY_PATTERN, "");
    }

    public static String getPatternPassword() {
        return getPattern();
    }

    public static String getPin() {
        return prefs().getString(KEY_PIN, "");
    }

    public static String getPIN() {
        return getPin();
    }

    public static String getPinPassword() {
        return getPin();
    }

    public static boolean isPatternPathHidden() {
        return prefs().getBoolean(KEY_PATH_HIDE, false);
    }

    public static boolean isPathHide() {
        return isPatternPathHidden();
    }

    public static void setPatternPathHidden(boolean hidden) {
        putBoolean(KEY_PATH_HIDE, hidden);
    }

    public static void setPathHide(boolean hidden) {
        setPatternPathHidden(hidden);
    }

    // ---- relock: 1 = after screen off, 2 = after the app closes ----

    public static int getRelockMode() {
        return prefs().getInt(KEY_RELOCK, 2);
    }

    public static int getRelockType() {
        return getRelockMode();
    }

    public static void setRelockMode(int mode) {
        putInt(KEY_RELOCK, mode);
    }

    public static void setRelockType(int mode) {
        setRelockMode(mode);
    }

    public static boolean shouldShowRelockAfterScreenOffHint() {
        return prefs().getBoolean(KEY_RELOCK_HINT, true);
    }

    public static void setShowRelockAfterScreenOffHint(boolean show) {
        prefs().edit().putBoolean(KEY_RELOCK_HINT, show).apply();
    }

    // ---- password recovery ----

    public static int getPasswordRecoveryType() {
        return prefs().getInt(KEY_RECOVERY, RECOVERY_SECURITY_QUESTION);
    }

    public static int getPasswordMode() {
        return getPasswordRecoveryType();
    }

    public static void setSecurityQuestion(String question, String answer) {
        prefs().edit().putString(KEY_QUESTION, question).putString(KEY_ANSWER, answer).apply();
        notifyChanged();
    }

    public static String getSecurityQuestion() {
        return prefs().getString(KEY_QUESTION, "");
    }

    public static String getSecurityAnswer() {
        return prefs().getString(KEY_ANSWER, "");
    }

    public static boolean hasSecurityQuestion() {
        return !TextUtils.isEmpty(getSecurityQuestion()) && !TextUtils.isEmpty(getSecurityAnswer());
    }

    public static boolean isSecurityQuestionSet() {
        return hasSecurityQuestion();
    }

    // ---- intruder selfie ----

    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean(KEY_INTRUDER, true);
    }

    public static boolean isIntruderSnapEnabled() {
        return isIntruderSelfieEnabled();
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        putBoolean(KEY_INTRUDER, enabled);
    }

    public static int getIntruderSelfieTriggerCount() {
        return prefs().getInt(KEY_INTRUDER_COUNT, 2);
    }

    public static int getIntruderThreshold() {
        return getIntruderSelfieTriggerCount();
    }

    public static int getIntruderSnapAttempts() {
        return getIntruderSelfieTriggerCount();
    }

    public static void setIntruderSelfieTriggerCount(int count) {
        putInt(KEY_INTRUDER_COUNT, count);
    }

    // ---- locked apps ----

    public static Set<String> getLockedApps() {
        return new HashSet<>(prefs().getStringSet(KEY_LOCKED_APPS, new HashSet<String>()));
    }

    public static boolean isAppLocked(String packageName) {
        return getLockedApps().contains(packageName);
    }

    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    public static void addLockedApp(String packageName) {
        Set<String> apps = getLockedApps();
        apps.add(packageName);
        prefs().edit().putStringSet(KEY_LOCKED_APPS, apps).apply();
        notifyChanged();
    }

    public static void removeLockedApp(String packageName) {
        Set<String> apps = getLockedApps();
        apps.remove(packageName);
        prefs().edit().putStringSet(KEY_LOCKED_APPS, apps).apply();
        notifyChanged();
    }

    /** Unlock-for-a-while duration (ms) chosen on the lock screen for one app; 0 = this time only. */
    public static long getLockDuration(String packageName) {
        return prefs().getLong(KEY_DURATION + packageName, 0L);
    }

    public static void setLockDuration(String packageName, long duration) {
        prefs().edit().putLong(KEY_DURATION + packageName, duration).apply();
    }

    // ---- packages that are not locked for now (settings screens the app itself opens) ----

    public static Set<String> getSkipPackages() {
        return new HashSet<>(prefs().getStringSet(KEY_SKIP, new HashSet<String>()));
    }

    public static boolean isSkipped(String packageName) {
        return prefs().getBoolean(KEY_SKIP_ENABLED, true) && getSkipPackages().contains(packageName);
    }

    public static void setSkipEnabled(boolean enabled) {
        putBoolean(KEY_SKIP_ENABLED, enabled);
    }

    public static void addSkipPackage(String packageName) {
        Set<String> set = getSkipPackages();
        set.add(packageName);
        prefs().edit().putStringSet(KEY_SKIP, set).apply();
        notifyChanged();
    }

    public static void removeSkipPackage(String packageName) {
        Set<String> set = getSkipPackages();
        set.remove(packageName);
        prefs().edit().putStringSet(KEY_SKIP, set).apply();
        notifyChanged();
    }

    public static void suspendLockFor(String packageName) {
        addSkipPackage(packageName);
    }

    public static void resumeLockFor(String packageName) {
        removeSkipPackage(packageName);
    }

    public static void addIgnoredPackage(String packageName) {
        addSkipPackage(packageName);
    }

    // ---- flags ----

    public static void setUsageAccessAuthorized(boolean authorized) {
        putBoolean(KEY_USAGE_AUTHORIZED, authorized);
    }

    public static boolean isUsageAccessAuthorized() {
        return prefs().getBoolean(KEY_USAGE_AUTHORIZED, false);
    }

    /** App lock is set up and in force for the first time: the app-lock rate prompt comes up. */
    public static void onFirstLockEnabled() {
        putBoolean(KEY_FIRST_LOCK, true);
        Context context = HSApplication.getContext();
        context.startActivity(new Intent(context, ExternalAppLockRateAlertActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void setFingerprintLockEnabled(boolean enabled) {
        putBoolean(KEY_FINGERPRINT, enabled);
    }

    public static boolean isFingerprintLockEnabled() {
        return prefs().getBoolean(KEY_FINGERPRINT, false);
    }

    // The provider exists for its URI, which observers watch; it serves no rows.

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
