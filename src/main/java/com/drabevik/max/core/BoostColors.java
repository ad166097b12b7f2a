package com.drabevik.max.core;

import android.graphics.Color;

/** The memory boost background: from the busy red through orange to the boosted blue. */
public class BoostColors {
    public static final int startColor = Color.parseColor("#F5484F");
    public static final int middleColor = Color.parseColor("#FF9A2E");
    public static final int endColor = Color.parseColor("#2F7DF6");
}
