/*
 * Lets the user pick an app to add to the boost list, showing the apps in a four-column grid. The
 * activity-scoped AppSelectViewModel drives the screen through two LiveData streams. Each app-list
 * emission binds a new adapter that also holds the view model. Each selected-app value is saved to
 * BoostSettings, logged, and then closes the screen.
 */
package com.bridazo.test.module.accelerator.appselect;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppSelectAdapter;
import com.drabevik.max.core.AppSelectViewModel;
import com.drabevik.max.core.BoostSettings;
import com.drabevik.max.core.GameAcceleratorHelper;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

public class AppSelectActivity extends HSAppCompatActivity {

    /**
     * Runs on every app-list emission. It replaces the adapter and sets the navigation listener
     * again each time.
     */
    private void bindGameList(Toolbar toolbar, final AppSelectViewModel viewModel, RecyclerView addGameList, List appInfos) {
        toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
        addGameList.setAdapter(new AppSelectAdapter(appInfos, this, viewModel));
    }

    private void addSelectedGame(String selectedGame) {
        // Null or empty values are ignored and the screen stays open. A real name is added, logged
        // Base64-encoded with DEFAULT flags (which append a newline), and then the activity
        // finishes.
        if (selectedGame != null && !TextUtils.isEmpty(selectedGame)) {
            BoostSettings.INSTANCE.addGame(selectedGame);
            AnalyticsLogger.logEventWithParam("Gameboost_AddGame", "Name", Base64.encodeToString(selectedGame.getBytes(), Base64.DEFAULT));
            finish();
        }
    }

    private void onNavigateBack(View view) {
        finish();
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        StatusBarUtils.applyStatusBarColor(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accelerator_add_game);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        boolean gameBoosterInstalled = GameAcceleratorHelper.INSTANCE.isGameAppInstalled();
        // When the game app is not installed, the title becomes add_app; otherwise the layout's
        // own title stays.
        if (!gameBoosterInstalled) {
            toolbar.setTitle(R.string.add_app);
        }

        RecyclerView addGameList = (RecyclerView) findViewById(R.id.add_game_recyclerview);
        addGameList.setLayoutManager(new GridLayoutManager(this, 4));

        // The view model is scoped to this activity and survives configuration changes. Both
        // observers use the activity as lifecycle owner, so they receive values only while it is
        // started and are removed when it is destroyed.
        AppSelectViewModel viewModel = ViewModelProviders.of(this).get(AppSelectViewModel.class);
        viewModel.getSelectedApp().observe(this, s -> addSelectedGame(s));
        viewModel.getAppList().observe(this, appInfos -> bindGameList(toolbar, viewModel, addGameList, appInfos));
    }
}
