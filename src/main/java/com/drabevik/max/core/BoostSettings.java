package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The game accelerator's stored settings: its list of games (at first the installed packages named
 * in the assets' game list), the selected game and whether the boost is on.
 */
public final class BoostSettings {
    public static final BoostSettings INSTANCE = new BoostSettings();

    private static final String PREFS = "optimizer_game_boost_settings";
    private static final String KEY_PACKAGES = "PREF_KEY_PACKAGE_LIST";
    private static final String KEY_SELECTED = "PREF_KEY_SELECTED_PACKAGE";
    private static final String KEY_ENABLED = "PREF_KEY_BOOST_ENABLED";

    private ArrayList<String> packageList;
    private Function0<Unit> refreshListener;

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getSelectedPackage() {
        return prefs().getString(KEY_SELECTED, "");
    }

    public void setSelectedPackage(String packageName) {
        prefs().edit().putString(KEY_SELECTED, packageName).apply();
    }

    public boolean isBoostEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public void setBoostEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void setRefreshListener(Function0<Unit> listener) {
        refreshListener = listener;
    }

    public synchronized ArrayList<String> getPackageList() {
        if (packageList == null) {
            String stored = prefs().getString(KEY_PACKAGES, null);
            packageList = stored == null ? installedGames()
                    : new ArrayList<>(TextUtils.isEmpty(stored) ? new ArrayList<String>() : Arrays.asList(stored.split(",")));
        }
        return new ArrayList<>(packageList);
    }

    public synchronized void setPackageList(List<String> list) {
        packageList = new ArrayList<>(list);
    }

    public synchronized void save() {
        prefs().edit().putString(KEY_PACKAGES, TextUtils.join(",", getPackageList())).apply();
    }

    /** Adds a game the user picked, stores the list and lets the screen refresh it. */
    public void addGame(String packageName) {
        ArrayList<String> list = getPackageList();
        if (!list.contains(packageName)) {
            list.add(0, packageName);
            setPackageList(list);
            save();
        }
        if (refreshListener != null) {
            refreshListener.invoke();
        }
    }

    /** The installed packages that the assets' "gameList" names, in the installed order. */
    private static ArrayList<String> installedGames() {
        Set<String> games = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(HSApplication.getContext().getAssets().open("gameList")))) {
            String line;
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                games.add(line.trim());
            }
        } catch (IOException e) {
            // No list: no games.
        }
        ArrayList<String> result = new ArrayList<>();
        for (PackageInfo info : HSApplication.getContext().getPackageManager().getInstalledPackages(0)) {
            if (games.contains(info.packageName)) {
                result.add(info.packageName);
            }
        }
        return result;
    }
}
