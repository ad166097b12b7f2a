// Stand-in for the ByteDance download library's install-guide setup step (not served): the plain
// dialog guide needs nothing readied before it shows.
package com.drabevik.max.cn;

public class GuideSetup {
    public static void prepare() {
    }
}
