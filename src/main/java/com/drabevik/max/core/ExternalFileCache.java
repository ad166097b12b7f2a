/*
 * Base class for cache objects, whose subclasses fill themselves from JSON through parse.
 * readCachedValue keeps a single string in a named file under a fixed directory on external
 * storage. The first caller stores its value there, and any later caller gets that stored value
 * back as long as StringUtils.isValidId accepts it. The file is held under an exclusive lock while
 * it is read and rewritten.
 */
package com.drabevik.max.core;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ExternalFileCache {
    public boolean debug;
    public boolean persistent;
    public boolean shared;
    public boolean valid;

    public abstract boolean parse(JSONObject jSONObject) throws JSONException;

    public ExternalFileCache(boolean persistent, boolean shared) {
        this.persistent = persistent;
        this.shared = shared;
        this.debug = false;
    }

    public ExternalFileCache(boolean persistent, boolean shared, boolean debug) {
        this.persistent = persistent;
        this.shared = shared;
        this.debug = debug;
    }

    // Returns the valid value already cached in the shared external file, otherwise stores and returns the given one
    public String readCachedValue(String fileName, String value) {
        // When external storage is not mounted, no file is touched and the caller's value is
        // returned unchanged.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return value;
        }
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api.embed/cache";
        String filePath = dirPath + "/" + fileName;
        FileLock lock = null;
        RandomAccessFile file = null;
        try {
            File dir = new File(dirPath);
            // If the directory is missing and cannot be created, the caller's value is returned
            // without caching.
            if (!dir.exists() && !dir.mkdirs()) {
                return value;
            }
            File cacheFile = new File(filePath);
            // Mode "rwd" opens the file for reading and writing, creates it if absent, and writes
            // content changes through to the device.
            file = new RandomAccessFile(cacheFile, "rwd");
            // The exclusive channel lock is held until finally, so one caller's
            // read-then-overwrite cannot interleave with another's.
            lock = file.getChannel().lock();
            if (cacheFile.isFile()) {
                // Reading up to 129 bytes lets an over-long file be detected: a read of exactly
                // 129 is rejected, so only contents of 1 to 128 bytes are considered. An empty
                // file reads -1 and falls through to the write.
                byte[] buffer = new byte[129];
                int read = file.read(buffer, 0, 129);
                if (read > 0 && read < 129) {
                    String cached = new String(buffer, 0, read, "UTF-8");
                    if (StringUtils.isValidId(cached)) {
                        return cached;
                    }
                }
            }
            byte[] bytes = value.getBytes("UTF-8");
            // The file is truncated first so that leftover bytes from a longer, invalid earlier
            // content do not trail the new value.
            file.setLength(0L);
            file.write(bytes);
            return value;
        } catch (IOException e) {
            // On Android M and later, an I/O failure while external-storage read permission is not
            // granted becomes a SecurityException; with the permission it is logged. On older
            // versions the failure is silent and the caller's value is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (AppContextProvider.getInstance().context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    throw new SecurityException(e);
                }
                ErrorLogger.log(e);
            }
            return value;
        } finally {
            // The lock is released before the file is closed, and errors from either step are
            // swallowed so they cannot replace the result.
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception ignored) {
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
