package com.drabevik.max.core;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A recommendation rule: named by its placement, asked whether it may show there, and shown.
 */
public interface RecommendPlacement {

    String getPlacement();

    boolean canShow(String placement);

    void show(HSAppCompatActivity activity);
}
