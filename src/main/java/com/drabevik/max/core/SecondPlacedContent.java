package com.drabevik.max.core;

import com.bridazo.test.HSAppCompatActivity;

/**
 * An app-launch content registered at start. The tree holds nothing of what it would show, so it
 * is never valid and the placement passes over it.
 */
public class SecondPlacedContent implements AppLaunchContent {

    @Override
    public String getPlacement() {
        return "SecondPlacedContent";
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void show(HSAppCompatActivity activity) {
    }
}
