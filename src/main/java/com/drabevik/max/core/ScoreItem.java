package com.drabevik.max.core;

import android.graphics.drawable.Drawable;

/**
 * One action of the safety score (clean, boost, ...): the points it adds once done (weight), its
 * rank among the pending ones (score), what the card shows for it, and whether it is done.
 */
public abstract class ScoreItem {
    public int weight;
    public int score;
    public String tag;
    public Drawable icon;
    public String title;
    public String desc;
    public String actionText;

    public abstract boolean isAvailable();
}
