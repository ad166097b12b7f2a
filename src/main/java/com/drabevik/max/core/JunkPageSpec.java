package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.main.home.view.HomeHeaderJunkView;

/**
 * Junk page: the junk size found by the scan; done once the junk was cleaned.
 */
public final class JunkPageSpec extends PageSpec {
    @Override
    public HeaderViewHost createView(AppCompatActivity activity) {
        return new HomeHeaderJunkView(activity);
    }

    @Override
    public boolean isAvailable() {
        return JunkCleanStore.isCleanValidInCurrentSession();
    }

    @Override
    protected void refresh(HomeViewModel viewModel) {
        viewModel.refreshJunk();
    }
}
