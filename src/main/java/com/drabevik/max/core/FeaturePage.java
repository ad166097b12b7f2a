package com.drabevik.max.core;

/** The page a feature module shows. */
public interface FeaturePage {
}
