package com.drabevik.max.core;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.main.home.view.HomeHeaderBoostView;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/**
 * Memory boost page; done once memory was boosted.
 */
public final class FirstPageSpec extends PageSpec {
    @Override
    public HeaderViewHost createView(AppCompatActivity activity) {
        return new HomeHeaderBoostView(activity, null);
    }

    @Override
    public boolean isAvailable() {
        return NormalBoostProvider.isBoosted();
    }

    @Override
    protected void refresh(HomeViewModel viewModel) {
        viewModel.refreshBoostState();
    }
}
