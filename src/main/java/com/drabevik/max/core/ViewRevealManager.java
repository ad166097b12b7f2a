package com.drabevik.max.core;

/**
 * Manager of a view's reveal circle, exposed by a RevealableView.
 */
public class ViewRevealManager {
}
