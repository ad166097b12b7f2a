package com.drabevik.max.core;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Loads the cached images apps leave in their cache folders (Android/data/<package>/cache) on a
 * background thread and hands them to its listeners on the main thread.
 */
public class ImageDataLoader {

    private static final ImageDataLoader INSTANCE = new ImageDataLoader();

    private final Set<ImageDataListener> listeners = new HashSet<>();
    private final List<ImageInfo> images = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageDataLoader getInstance() {
        return INSTANCE;
    }

    /** Adds the listener and loads the cache images afresh for it. */
    public void addListener(ImageDataListener listener) {
        listeners.add(listener);
        new Thread(() -> load(listener)).start();
    }

    /** Removes a listener added with {@link #addListener}. */
    public void removeListener(ImageDataListener listener) {
        listeners.remove(listener);
    }

    public void removeImages(Collection<ImageInfo> removed) {
        images.removeAll(removed);
    }

    private void load(ImageDataListener target) {
        List<ImageInfo> found = new ArrayList<>();
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                collect(new File(app, "cache"), found);
            }
        }
        mainHandler.post(() -> {
            images.clear();
            images.addAll(found);
            if (!listeners.contains(target)) {
                return;
            }
            for (ImageInfo image : found) {
                target.onImageLoaded(image);
            }
            target.onListLoaded(new ArrayList<>(images));
            target.onLoadFinished();
        });
    }

    private static void collect(File dir, List<ImageInfo> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
                continue;
            }
            String name = child.getName().toLowerCase(Locale.US);
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                ImageInfo info = new ImageInfo(out.size(), child.lastModified() / 1000, child.getAbsolutePath());
                info.size = child.length();
                out.add(info);
            }
        }
    }

    public interface ImageDataListener {
        void onImageLoaded(ImageInfo image);

        void onListLoaded(List<ImageInfo> images);

        void onLoadFinished();
    }
}
