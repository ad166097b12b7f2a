package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups one or more path-rule caches under a single title. The title comes from the first cache
 * passed in, and later entries only add to cacheFiles.
 */
public class AdJunkWrapper extends JunkWrapper {

    public String name;
    public List<HSPathFileCache> cacheFiles = new ArrayList<>();

    public AdJunkWrapper(final HSPathFileCache pathFileCache) {
        // Fall back to the last path segment when the cache has no display name
        if (TextUtils.isEmpty(pathFileCache.name)) {
            // For example, an `path` of "x/y/z" gives "z". Because split drops trailing empty
            // strings, "x/y/" gives "y".
            String[] pathItems = pathFileCache.path.split("/");
            name = pathItems[pathItems.length - 1];
        } else {
            name = pathFileCache.name;
        }
        cacheFiles.add(pathFileCache);
    }


    @Override
    public final String getType() {
        return JUNK_WRAPPER_TYPE_AD_JUNK;
    }

    @Override
    public final String getPackageName() {
        return null;
    }

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final String getDetail() {
        StringBuilder sb = new StringBuilder();
        // Writes one line per cache, each ending in "\n". An empty list gives "".
        for (HSPathFileCache cacheFile : cacheFiles) {
            sb.append(cacheFile.path + "\n");
        }

        return sb.toString();
    }

    @Override
    public final long getSize() {

        // Sums `size` over every cache into a long. The result is zero when the list is empty.
        long totalSize = 0;
        for (HSPathFileCache cacheFile : cacheFiles) {
            totalSize += cacheFile.size;
        }
        return totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the selected flag, then name, then the list. The Parcel constructor must read
        // them in this same order.
        dest.writeByte((byte)(selected ? 1 : 0));

        dest.writeString(name);
        dest.writeList(cacheFiles);
    }

    public AdJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;

        name = in.readString();
        // Replaces the list created at field initialisation.
        cacheFiles = in.readArrayList(HSPathFileCache.class.getClassLoader());
    }

    public static final Creator<AdJunkWrapper> CREATOR = new Creator<AdJunkWrapper>() {
        @Override
        public AdJunkWrapper createFromParcel(Parcel source) {
            return new AdJunkWrapper(source);
        }

        public AdJunkWrapper[] newArray(int size) {
            return new AdJunkWrapper[size];
        }
    };
}
