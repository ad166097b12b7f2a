/*
 * Two mutable static endpoint strings that other code can reassign.
 */
package com.drabevik.max.core;

public class AdUrls {
    public static String waterfallUrl = "http://config.example/adsconfig/v1/waterfall";
    public static String sapiUrl = "http://ads-api.example/sapi";

}
