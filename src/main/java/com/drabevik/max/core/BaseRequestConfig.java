package com.drabevik.max.core;

/**
 * Base of the request configs, such as AdRequestConfig.
 */
public abstract class BaseRequestConfig {
}
