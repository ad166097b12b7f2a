// Stand-in for Tencent Bugly Beta's TinkerManager (com.tencent.bugly:crashreport_upgrade): no
// patch is installed, so both ids are empty.
package com.tencent.bugly.beta.tinker;

public class TinkerManager {

    public static String getTinkerId() {
        return "";
    }

    public static String getNewTinkerId() {
        return "";
    }
}
