/*
 * Initializes a preference store keyed by the account, registers with the AppLifecycle service,
 * and writes the app id, version, name and set read by ConfigReader. It then schedules a sync that
 * stores the current tag. refreshSettings later rewrites only the name and set.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Set;

public class ConfigSyncTask extends BaseConfigTask implements ConfigTask2 {
    public ConfigEditor prefsEditor;

    @Override
    public boolean onInitialize() {
        prefsEditor = new ConfigPrefs();
        // Initialization fails if the store cannot open. prefsEditor is already assigned by then.
        if (!prefsEditor.initialize(context, getAccountKey())) {
            return false;
        }

        AppLifecycle appLifecycle = getService(AppLifecycle.class);
        if (appLifecycle == null) {
            return false;
        }
        // The task registers for lifecycle callbacks only after the store is ready.
        appLifecycle.register(this);

        final ConfigEditor.Editor editor = prefsEditor.edit();
        editor.putAppId(ConfigReader.readAppId(context));
        editor.putVersion(ConfigReader.readVersion(context));
        applyPrefs(editor);
        // The sync runnable opens its own editor, so its tag write is applied separately from this
        // batch.
        scheduleSync();
        editor.apply();
        return true;
    }

    /**
     * Writes the pair's first value as the name and its second as the set.
     */
    public final void applyPrefs(ConfigEditor.Editor editor) {
       
        final Pair<String, Set<String>> p = ConfigReader.readPairs(context);
        editor.putName(p.first); 
    
        editor.putSet(p.second);
    }

    @Override
    public void refreshSettings() {
        final ConfigEditor.Editor editor = prefsEditor.edit();
        applyPrefs(editor);
        editor.apply();
    }

    @NonNull
    @Override
    public ConfigSettings getConfig() {
        return prefsEditor.getSettings();
    }

    public final void scheduleSync() {   
        final Runnable syncRunnable = new Runnable() {
        	 @Override
        	 public void run() {  
                    // The tag is read when the runnable runs, and an empty tag writes nothing.
                    String tag = ConfigReader.readTag(context);
                    if (!TextUtils.isEmpty(tag)) {
                        final ConfigEditor.Editor editor = prefsEditor.edit();
                        editor.put(tag);
                        editor.apply();
                    }
                }
        	 };     
        
        // Without a stored tag the sync waits for idle time, otherwise it runs at once
        if (TextUtils.isEmpty(getConfig().getTag())) {
            TaskScheduler.runOnIdle(syncRunnable);
        } else {
            TaskScheduler.runNow(syncRunnable);
        }
    }
}
