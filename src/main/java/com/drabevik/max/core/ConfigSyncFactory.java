/*
 * Builds a sync task that copies typed settings from a Bundle into an account's preference store
 * and, when that changes the stored user properties, asks the account's action module to act.
 * onSync looks up the account by ID, takes a snapshot, writes four nested bundles of strings,
 * booleans, doubles and ints through one editor, applies the editor, then takes a second snapshot
 * and compares the two. Every path returns null, so callers never get a result bundle.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;

import java.util.Iterator;

public class ConfigSyncFactory implements ModuleFactory<BaseModule2> {

    @Override
    public BaseModule2 createSyncTask(final Context context, final ModuleConfig2 config) {
        // The task reports sync type 1, and isEnabled returns true unconditionally.
        return new BaseModule2(context, config) {
            @Override
            public int getSyncType() {
                return 1;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public Bundle onSync(Bundle extra) {
                // A null extra, an unknown account or a missing preference module ends the sync
                // with nothing written.
                if (extra != null) {
                    String accountId = extra.getString("EXTRA_KEY_ACCOUNT_ID");
                    AutopilotAccount account = config.getAccount(TextKey.of(accountId));
                    if (account == null) {
                        return null;
                    }
                    // A missing flag reads as false, which later selects action 1003 instead of
                    // 1004.
                    boolean isNeedToRefreshConfig = extra.getBoolean("EXTRA_KEY_IS_NEED_TO_REFRESH_CONFIG", false);
                    PreferenceModule prefs = account.getService(PreferenceModule.class);
                    if (prefs == null) {
                        return null;
                    }
                    // Taken before the edit, so that the second snapshot can show whether anything
                    // changed.
                    UserProperty lastProperties = getConfigSnapshot(prefs);
                    applyProperties(prefs, extra);
                    // Different snapshots dispatch 1004 when the refresh flag is true and 1003
                    // otherwise; equal snapshots dispatch nothing, and a missing action module is
                    // only logged.
                    if (!getConfigSnapshot(prefs).equals(lastProperties)) {
                        ActionModule actionModule = account.getService(ActionModule.class);
                        if (actionModule == null) {
                            Logger3.warn(getContext(), "ConfigUpdateService not exist!");
                        } else {
                            actionModule.dispatchAction(isNeedToRefreshConfig ? 1004 : 1003);
                        }
                    }
                }
                return null;
            }

            public final UserProperty getConfigSnapshot(PreferenceModule prefs) {
                return prefs.getStore().getUserProperty();
            }

            public final void applyProperties(PreferenceModule prefs, Bundle properties) {
                // All four groups go through one editor and are committed by a single apply at the
                // end; a group whose nested bundle is absent is skipped.
                PreferenceModule.Editor editor = prefs.edit();
                applyStringProperties(editor, properties);
                applyBooleanProperties(editor, properties);
                applyDoubleProperties(editor, properties);
                applyLevelProperties(editor, properties);
                editor.apply();
            }

            public final void applyStringProperties(PreferenceModule.Editor editor, Bundle properties) {
                Bundle stringProperties = properties.getBundle("EXTRA_KEY_STRING_PROPERTIES");
                if (stringProperties != null && stringProperties.keySet() != null) {
                    Iterator<String> stringIterator = stringProperties.keySet().iterator();
                    String key;
                    while (stringIterator.hasNext()) {
                        key = stringIterator.next();
                        // Values are read with getString, so a non-string entry in this bundle is
                        // stored as null.
                        editor.putString(key, stringProperties.getString(key));
                    }
                }
            }

            public final void applyBooleanProperties(PreferenceModule.Editor editor, Bundle properties) {
                Bundle booleanProperties = properties.getBundle("EXTRA_KEY_BOOLEAN_PROPERTIES");
                if (booleanProperties != null && booleanProperties.keySet() != null) {
                    Iterator<String> booleanIterator = booleanProperties.keySet().iterator();
                    String key;
                    while (booleanIterator.hasNext()) {
                        key = booleanIterator.next();
                        // A non-boolean entry in this bundle reads as false before it is stored.
                        editor.putBoolean(key, booleanProperties.getBoolean(key));
                    }
                }
            }

            public final void applyLevelProperties(PreferenceModule.Editor editor, Bundle properties) {
                Bundle levelProperties = properties.getBundle("EXTRA_KEY_LEVEL_PROPERTIES");
                if (levelProperties != null && levelProperties.keySet() != null) {
                    Iterator<String> levelIterator = levelProperties.keySet().iterator();
                    String key;
                    while (levelIterator.hasNext()) {
                        key = levelIterator.next();
                        // Level values are stored as ints, and a wrong-typed entry reads as 0.
                        editor.putInt(key, levelProperties.getInt(key));
                    }
                }
            }

            public final void applyDoubleProperties(PreferenceModule.Editor editor, Bundle properties) {
                Bundle doubleProperties = properties.getBundle("EXTRA_KEY_DOUBLE_PROPERTIES");
                if (doubleProperties != null && doubleProperties.keySet() != null) {
                    Iterator<String> doubleIterator = doubleProperties.keySet().iterator();
                    String key;
                    while (doubleIterator.hasNext()) {
                        key = doubleIterator.next();
                        // A wrong-typed entry reads as 0.0 before it is stored.
                        editor.putDouble(key, doubleProperties.getDouble(key));
                    }
                }
            }
        };
    }

}
