/*
 * Exposes security engine details to other components through ContentProvider.call, and
 * initializes that engine once the app's first session starts. call maps each known method name to
 * one SecurityEngine query and returns the value in a Bundle keyed by that same name, so callers
 * read the result back with the method string they sent. The row-based methods hold no data:
 * insert, update and delete throw, query returns null and getType returns an empty string.
 */
package com.tormerio.device.clean.security;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.drabevik.max.core.NotificationBundle;
import com.drabevik.max.core.NotificationCenter;
import com.drabevik.max.core.NotificationObserver;
import com.drabevik.max.core.SecurityEngine;

public class HSSecurityProvider extends ContentProvider {
    /**
     * Method names accepted by call; each one is also the Bundle key under which its result is
     * stored.
     */
    private static final String GET_ENGINE_ABILITY_MODE = "GET_ENGINE_ABILITY_MODE";
    private static final String GET_ENGINE_VERSION = "GET_ENGINE_VERSION";
    private static final String GET_ENGINE_SDK_VERSION = "GET_ENGINE_SDK_VERSION";
    private static final String GET_ENGINE_VRIUS_VERSION = "GET_ENGINE_VRIUS_VERSION";
    private static final String GET_ENGINE_NETWORK_ENABLED = "GET_ENGINE_NETWORK_ENABLED";
    private static final String GET_ENGINE_INFO = "GET_ENGINE_INFO";

    public HSSecurityProvider() {
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        // A method name not matched by any case falls through the switch, and the caller gets this
        // empty Bundle.
        Bundle result = new Bundle();
        switch (method) {
            case GET_ENGINE_ABILITY_MODE:
                try {
                    result.putInt(method, SecurityEngine.getAbilityMode());
                } catch (NoSuchMethodError err) {
                    // An engine build without getAbilityMode raises NoSuchMethodError at the call
                    // site; the mode is then reported as 1 instead of failing the whole call.
                    result.putInt(method, 1);
                }
                break;
            case GET_ENGINE_SDK_VERSION:
                result.putString(method, SecurityEngine.getSdkVersion());
                break;
            case GET_ENGINE_VERSION:
                result.putString(method, SecurityEngine.getEngineVersion());
                break;
            case GET_ENGINE_VRIUS_VERSION:
                result.putString(method, SecurityEngine.getVirusVersion());
                break;
            case GET_ENGINE_NETWORK_ENABLED:
                result.putBoolean(method, SecurityEngine.isNetworkEnabled());
                break;
            case GET_ENGINE_INFO:
                // The engine info goes back as a Parcelable object, so the caller must unparcel it
                // rather than read a primitive value.
                HSSecurityEngineInfo egineInfo = new HSSecurityEngineInfo();
                result.putParcelable(method, egineInfo);
                break;
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        // initialize the security engine once, when the first session starts
        NotificationCenter.addObserver("hs.app.session.SESSION_START", new NotificationObserver() {
            @Override
            public void onReceive(String name, NotificationBundle event) {
                // Init failures of any kind, Errors included, are printed and swallowed so the
                // session event cannot bring down the provider's process.
                try {
                    SecurityEngine.init(getContext());
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
                // Removing the observer after the first event, whether init succeeded or not,
                // keeps init to a single attempt.
                NotificationCenter.removeObserver(this);
            }
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
