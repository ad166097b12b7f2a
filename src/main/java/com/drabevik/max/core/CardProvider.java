package com.drabevik.max.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A card of the done page's list: a feature module's page that promotes that feature. Cards
 * name their steps in one of two ways; each step answers under both.
 */
public interface CardProvider<H extends CardHolder> extends FeaturePage {

    String getName();

    int getViewType();

    void release();

    default boolean isAvailable() {
        return shouldShow();
    }

    default boolean shouldShow() {
        return true;
    }

    default H onCreateViewHolder(Context context, CardSession session, ViewGroup parent) {
        return createHolder(context, session, parent);
    }

    default H createHolder(Context context, CardSession session, ViewGroup parent) {
        return null;
    }

    default void onBindViewHolder(Context context, CardSession session, CardHolder holder, int position) {
        bindHolder(context, session, holder, position);
    }

    default void bindHolder(Context context, CardSession session, CardHolder holder, int position) {
    }
}
