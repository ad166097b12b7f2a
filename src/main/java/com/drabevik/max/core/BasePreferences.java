/*
 * Maps a key-value store onto the AutopilotSettings interface. Subclasses supply the string,
 * boolean and int getters and a JSON dump, and each settings accessor here reads one fixed key
 * through them. The configuration is parsed from its stored string by UserProperty.parse on every
 * getConfig call, so getVersion parses it again each time. toString renders whatever toJsonObject
 * returns.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public abstract class BasePreferences implements AutopilotSettings {

    public abstract @NonNull String getString(String key);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract int getInt(String key, int defaultValue);

    public int getIntOrZero(String key) {
        return getInt(key, 0);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public int getPreferencesVersion() {
        return getIntOrZero("KEY_VERSION");
    }

    @Override
    public boolean isEnabled(boolean isDebugBuild) {
        // Debug builds read a different key. Whichever key is read, the result is true when no
        // value is stored.
        String key = isDebugBuild ? "KEY_NEW_INITIAL_USER_OBJECTS" : "KEY_NEW_INITIAL_USER";
        return getBoolean(key, true);
    }

    @Override
    public @NonNull String getKey() {
        return getString("KEY_ACCOUNT_ID");
    }

    @Override
    public @NonNull String getLabel() {
        return getString("KEY_INSTALL_APP_VERSION");
    }

    @Override
    public @NonNull UserProperty getConfig() {
        String val = getString("KEY_CUSTOM_USER_PROPERTY");
        return UserProperty.parse(val);
    }

    @Override
    public int getVersion() {
        return getConfig().getVersion();
    }

    public abstract @NonNull JsonObject toJsonObject();

    @NonNull
    @Override
    public String toString() {
        JsonObject jo = toJsonObject();
        return jo.toString();
    }

}
