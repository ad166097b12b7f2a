package com.drabevik.max.core;

/** The done page's ad style from the app's config: 0 plain, 2 with a flashing button and a close text. */
public class DonePageStyle {

    public static int getStyle() {
        return (int) RemoteConfig.getNumber("topic-7unepwkp6", "donepage_ad_style", 0);
    }
}
