// Stand-in for the ByteDance download library's package-flag choice (not served): an archive's
// label and icon come with its ApplicationInfo, so no extra parts are asked for.
package com.drabevik.max.cn;

public class PackageFlags {
    public static int getArchiveInfoFlags() {
        return 0;
    }
}
