package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One page of the home header carousel: builds its view, refreshes its view-model state and
 * tells whether its job is already done (available) and whether it was activated (ready).
 */
public abstract class PageSpec {
    protected HomeViewModel viewModel;
    private boolean ready;

    public abstract HeaderViewHost createView(AppCompatActivity activity);

    public abstract boolean isAvailable();

    protected abstract void refresh(HomeViewModel viewModel);

    public void bind(HomeViewModel viewModel) {
        this.viewModel = viewModel;
        refresh(viewModel);
    }

    public boolean isReady() {
        return ready;
    }

    public void activate() {
        ready = true;
        if (viewModel != null) {
            refresh(viewModel);
        }
    }
}
