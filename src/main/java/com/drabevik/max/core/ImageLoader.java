package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Loads images into views through Glide. A package name loads that app's icon and a path to an
 * .apk file loads the icon inside it; any other string (URL, file path) and Uri goes to Glide as is.
 */
public class ImageLoader {

    /** Where a loaded image came from, with the color that marks it while debugging. */
    public enum LoadedFrom {
        MEMORY(Color.GREEN), DISK(Color.BLUE), NETWORK(Color.RED);

        /** The corner mark colour of a drawable loaded from here. */
        public final int debugColor;

        LoadedFrom(int debugColor) {
            this.debugColor = debugColor;
        }
    }

    private static RequestManager applicationManager;

    private final Context context;
    private final RequestManager glide;

    protected ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        this.glide = applicationManager(this.context);
    }

    /**
     * One Glide request manager for the application, started at once and never paused (built
     * directly: Glide.with() needs the old support-library Fragment classes).
     */
    private static synchronized RequestManager applicationManager(Context appContext) {
        if (applicationManager == null) {
            Lifecycle lifecycle = new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }
            };
            RequestManagerTreeNode treeNode = new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            };
            applicationManager = new RequestManager(appContext, lifecycle, treeNode);
        }
        return applicationManager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader from(Context context) {
        return with(context);
    }

    public GenericRequestBuilder load(String model) {
        if (model != null && (model.toLowerCase().endsWith(".apk") || isInstalledPackage(model))) {
            return glide.using(new IconLoader(context)).load(model);
        }
        return glide.load(model);
    }

    public GenericRequestBuilder load(Uri uri) {
        return glide.load(uri);
    }

    private boolean isInstalledPackage(String name) {
        if (name.contains("/") || !name.contains(".")) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app icon of a package name, or of an .apk file path, as a PNG stream. */
    static final class IconLoader implements StreamModelLoader<String> {

        private final Context context;

        IconLoader(Context context) {
            this.context = context;
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
            return new DataFetcher<InputStream>() {
                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    Drawable icon = loadIcon(model);
                    Bitmap bitmap = DimensionUtils.drawableToBitmap(icon);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    return new ByteArrayInputStream(out.toByteArray());
                }

                @Override
                public void cleanup() {
                }

                @Override
                public String getId() {
                    return "icon:" + model;
                }

                @Override
                public void cancel() {
                }
            };
        }

        private Drawable loadIcon(String model) throws PackageManager.NameNotFoundException {
            PackageManager pm = context.getPackageManager();
            if (model.toLowerCase().endsWith(".apk")) {
                PackageInfo info = pm.getPackageArchiveInfo(model, 0);
                if (info == null || info.applicationInfo == null) {
                    return pm.getDefaultActivityIcon();
                }
                ApplicationInfo appInfo = info.applicationInfo;
                appInfo.sourceDir = model;
                appInfo.publicSourceDir = model;
                return appInfo.loadIcon(pm);
            }
            return pm.getApplicationIcon(model);
        }
    }
}
