package com.drabevik.max.core;

/** The view an IAdConfig creates to show an ad. */
public interface IAdView {
}
