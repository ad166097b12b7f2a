package com.tormerio.device.monitor.topapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.BundleCompat;

import com.drabevik.max.core.ContentProviderUtils;
import com.drabevik.max.core.ITopAppListener;
import com.drabevik.max.core.NotificationBundle;
import com.drabevik.max.core.NotificationCenter;
import com.drabevik.max.core.NotificationObserver;
import com.drabevik.max.core.ProviderUriUtils;
import com.drabevik.max.core.TopAppService;

/**
 * Fronts TopAppService across processes. Each static helper packs a bundle and call() unpacks it,
 * so the method names and extra keys must match on both sides.
 */
public class TopAppProvider extends ContentProvider {

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {
        // Initialize the top app service once the session start notification is posted
        NotificationCenter.addObserver("hs.app.session.SESSION_START", new NotificationObserver() {
            @Override
            public void onReceive(String name, NotificationBundle bundle) {
                // Called only to create the singleton. The return value is not needed.
                TopAppService.getInstance();
                // The observer removes itself, so later session starts do not run this again.
                NotificationCenter.removeObserver(this);
            }
        });

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Unregisters a Topapp listener
     *
     * @param topAppListener The topAppListener to unregister
     */
    public static void unregisterListener(ITopAppListener topAppListener) {
        Bundle bundle = new Bundle();
        // Only the listener's binder crosses the process boundary. call() rebuilds a proxy from it
        // with Stub.asInterface.
        BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER", topAppListener.asBinder());
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "UNREGISTER_LISTENER", null, bundle);
    }

    /**
     * Sends a get top app query
     *
     * @return The current top app
     */
    public static String getTopApp() {
        Bundle bundle = ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "GET_TOP_APP", null, null);

        // When no bundle comes back, the result is an empty string. A bundle without the package
        // key gives null.
        if (bundle == null) {
            return "";
        }

        return bundle.getString("EXTRA_TOP_APP_PACKAGE_NAME");
    }

    /**
     * Sends a start monitor request to the top app service to inform it to start
     *
     * @param frequency    The frequency to query for topapps
     * @param uniqueString The unique identifier for this frequency
     */
    public static void startMonitor(long frequency, String uniqueString) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_FREQUENCY", frequency);
        // This string is the key the monitor is stored under. stopMonitor must be given the same
        // string to stop it.
        bundle.putString("EXTRA_UNIQUE_STRING", uniqueString);
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "START_MONITOR", null, bundle);
    }

    /**
     * Registers a Topapp listener
     *
     * @param topAppListener The topAppListener to register
     */
    public static void registerListener(ITopAppListener topAppListener) {
        Bundle bundle = new Bundle();
        // Pass this same listener object to unregisterListener later. Its binder is what
        // identifies it.
        BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER", topAppListener.asBinder());
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "REGISTER_LISTENER", null, bundle);
    }

    /**
     * Stops a monitor in the top app service
     *
     * @param uniqueString The unique identifier of the monitor to stop
     */
    public static void stopMonitor(String uniqueString) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_UNIQUE_STRING", uniqueString);
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "STOP_MONITOR", null, bundle);
    }

    /** Leaves the package out of the top-app answers (TopAppMonitor.setFilter). */
    public static void setFilter(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_PACKAGE_NAME", packageName);
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "SET_FILTER", null, bundle);
    }

    /** Notes a use of the package at the time (TopAppMonitor.recordUsage). */
    public static void recordUsage(long time, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_TIME", time);
        bundle.putString("EXTRA_PACKAGE_NAME", packageName);
        ContentProviderUtils.call(ProviderUriUtils.getContentUri(TopAppProvider.class), "RECORD_USAGE", null, bundle);
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        TopAppService topAppService;
        switch (method) {
            case "GET_TOP_APP":
                topAppService = TopAppService.getInstance();
                String topApp;
                // While a monitor runs, the cached topApp field is served. Otherwise every call
                // performs a fresh query.
                if (topAppService.monitoring.get()) {
                    topApp = topAppService.topApp;
                } else {
                    topApp = topAppService.queryTopApp();
                }
                result.putString("EXTRA_TOP_APP_PACKAGE_NAME", topApp);
                break;
            case "START_MONITOR":
                // getLong gives 0 when the key is absent.
                long frequency = extras.getLong("EXTRA_FREQUENCY");
                String uniqueStringToAdd = extras.getString("EXTRA_UNIQUE_STRING");
                TopAppService.getInstance().startMonitor(frequency, uniqueStringToAdd);
                break;
            case "STOP_MONITOR":
                String uniqueStringToRemove = extras.getString("EXTRA_UNIQUE_STRING");
                TopAppService.getInstance().stopMonitor(uniqueStringToRemove);
                break;
            case "REGISTER_LISTENER":
                topAppService = TopAppService.getInstance();
                IBinder binder = BundleCompat.getBinder(extras, "EXTRA_KEY_BINDER");
                ITopAppListener listener = ITopAppListener.Stub.asInterface(binder);
                // Stub.asInterface returns null for a null binder, so a request without a binder
                // is ignored.
                if (null != listener) {
                    topAppService.listeners.register(listener);
                }
                break;
            case "SET_FILTER":
                TopAppService.getInstance().setFilter(extras.getString("EXTRA_PACKAGE_NAME"));
                break;
            case "RECORD_USAGE":
                TopAppService.getInstance().recordUsage(extras.getLong("EXTRA_TIME"), extras.getString("EXTRA_PACKAGE_NAME"));
                break;
            case "UNREGISTER_LISTENER":
                topAppService = TopAppService.getInstance();
                IBinder binder1 = BundleCompat.getBinder(extras, "EXTRA_KEY_BINDER");
                ITopAppListener listener1 = ITopAppListener.Stub.asInterface(binder1);
                if (null != listener1) {
                    topAppService.listeners.unregister(listener1);
                }
                break;
        }
        return result;
    }
}
