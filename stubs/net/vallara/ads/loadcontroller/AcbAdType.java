// Stand-in for the ad framework's ad types (net.vallara.ads, not served), each with the type
// name that placement configs use.
package net.vallara.ads.loadcontroller;

public enum AcbAdType {
    NATIVE("native"),
    INTERSTITIAL("interstitial"),
    REWARDED_VIDEO("rewardedVideo"),
    EXPRESS("express"),
    SPLASH("splash");

    private final String plcType;

    AcbAdType(String plcType) {
        this.plcType = plcType;
    }

    public String getPlcType() {
        return plcType;
    }
}
