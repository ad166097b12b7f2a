package com.drabevik.max.cn;

import com.drabevik.max.core.ColorHelper;

/**
 * The junk scan circles' colours: the scan screens' colour with nothing found yet (core
 * ColorHelper.primaryColor), for the scan arc and the progress ring alike.
 */
public class ColorRes {
    public static int scanColor = ColorHelper.primaryColor;
    public static int progressColor = ColorHelper.primaryColor;
}
