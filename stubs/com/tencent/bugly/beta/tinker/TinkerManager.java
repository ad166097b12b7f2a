// Stand-in for Tencent Bugly's upgrade module (com.tencent.bugly:crashreport_upgrade): Tinker ids.
// No patch is ever loaded, so both ids are empty.
package com.tencent.bugly.beta.tinker;

public class TinkerManager {
    public static String getTinkerId() {
        return "";
    }

    public static String getNewTinkerId() {
        return "";
    }
}
