package com.drabevik.max.core;

public interface FeatureModule {

    String getName();

    FeaturePage createPage();
}
