/*
 * Resolves a resource value to a url when the object is built. With no checksum or no value, both
 * url and localPath are empty; a local resource gets a relative path under autopilot/resource; any
 * other resource maps to a file named after its checksum in the shared base directory, and the url
 * is set only if that file already exists. fromJson turns the type string into 1 or 2, and
 * createRemote passes an empty checksum, so its url and localPath come out empty. The base
 * directory is computed once and cached in a static field.
 */
package net.vallara.autopilot.core.resource;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonObject;
import com.drabevik.max.core.BaseResource;
import com.drabevik.max.core.JsonUtils;

import java.io.File;

public class Resource extends BaseResource implements Parcelable {

    public String value;
    public String checksum;
    public String localPath;
    /**
     * Set on the first getBaseDir call and reused for the rest of the process.
     */
    public static String baseDir;

    public Resource(Context context, String folder, String value, String checksum, int resourceType) {
        // The url passed here is a placeholder; each branch below overwrites the inherited url
        // field.
        super("", resourceType);
        this.value = value;
        this.checksum = checksum;
        // Any return here skips the file lookup, so the constructor only touches the disk for a
        // non-local resource that has both a checksum and a value.
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(value)) {
            localPath = "";
            url = "";
            return;
        }
        // resource type 2 is local
        if (resourceType == 2) {
            url = "autopilot/resource/" + getValue();
            localPath = "";
            return;
        }

        // For example, folder "img", checksum "abc" and value "a/b/pic.png" give
        // <baseDir>/img/abc.png.
        File targetFile = new File(new File(getBaseDir(context), folder), checksum + getFileExtension(value));
        localPath = targetFile.getAbsolutePath();
        // The path is kept even when the file is absent, but the url stays empty until the file
        // exists at construction time.
        url = targetFile.exists() ? localPath : "";
    }

    public Resource(Parcel in) {
        // The reads follow writeToParcel: url and type go to the base class, then value, checksum
        // and localPath; the url is restored as written, not recomputed from the disk.
        super(in.readString(), in.readInt());
        value = in.readString();
        checksum = in.readString();
        localPath = in.readString();
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    @Override
    public int getType() {
        return type;
    }

    @Nullable
    public static Resource fromJson(Context context, String folder, JsonObject valueObj) {
        String value = JsonUtils.getString(valueObj, "value");
        String checksum = JsonUtils.getString(valueObj, "checksum");
        String typeStr = JsonUtils.getString(valueObj, "type");
        int type;
        // An unrecognised type string falls back to 1, the same as "remote".
        switch (typeStr) {
            case "remote":
                type = 1;
                break;
            case "local":
                type = 2;
                break;
            default:
                type = 1;
                break;
        }
        // An empty value yields null instead of a Resource.
        if (!TextUtils.isEmpty(value)) {
            return new Resource(context, folder, value, checksum, type);
        }
        return null;
    }

    /*
     * Remote type resource value equals its url.
     */
    @Nullable
    public static Resource createRemote(Context context, String folder, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The empty checksum makes the constructor take its early branch, so url and localPath
            // are both "".
            return new Resource(context, folder, url, "", 1);
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeInt(type);
        parcel.writeString(value);
        parcel.writeString(checksum);
        parcel.writeString(localPath);
    }

    @VisibleForTesting
    public static String getFileExtension(String filename) {
        // Only the last path segment counts, and the last dot wins: "a/b/pic.tar.gz" gives ".gz",
        // while "dir.v1/file" gives "" because the name "file" has no dot.
        String name = new File(filename).getName();
        int index = name.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        return name.substring(index);
    }

    public static String getBaseDir(Context context) {
        // Double-checked locking, so only the first caller's context decides the directory and
        // later contexts are ignored.
        if (baseDir == null) {
            synchronized (Resource.class) {
                if (baseDir == null) {
                    // From API 21 the files live under the no-backup directory, which is left out
                    // of automatic backups; older devices use the regular files directory. Both
                    // paths end in Autopilot/Resource.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        File directory = new File(context.getNoBackupFilesDir().getAbsolutePath(), "Autopilot");
                        directory = new File(directory, "Resource");
                        baseDir = directory.getPath();
                    } else {
                        File directory = new File(context.getFilesDir().getAbsolutePath(), "Autopilot");
                        directory = new File(directory, "Resource");
                        baseDir = directory.getPath();
                    }
                }
            }
        }
        return baseDir;
    }
}
