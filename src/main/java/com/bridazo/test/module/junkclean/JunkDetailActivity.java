/*
 * Shows the scanned junk as an expandable list and cleans the selected part, then opens a done
 * page and finishes with result 102. buildItemList turns JunkCleanManager's lists into a category,
 * subcategory and child tree, and an adapter observer keeps the clean button's size label in step
 * with the selection. A click runs an optional one-time deep clean dialog, then startCleaning,
 * then either the storm animation or a slide-out of the rows; both end in finishOrDefer, which
 * finishes now if resumed or leaves the work in pendingAction for onResume.
 */
package com.bridazo.test.module.junkclean;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.CleanStormAnimator;
import com.drabevik.max.core.ColorHelper;
import com.drabevik.max.core.JunkPermissionHelper;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.ExitDialogBuilder;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.JunkCategory;
import com.drabevik.max.core.JunkChildItem;
import com.drabevik.max.core.JunkCleanManager;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.JunkSubCategory;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.SizeFormatter;
import com.drabevik.max.core.SoundPlayer;
import com.drabevik.max.core.StatsLogger;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class JunkDetailActivity extends HSAppCompatActivity {
    public ItemAdapter<AdapterItem<?>> junkAdapter;
    public TouchableRecycleView recyclerView;
    public TextView cleanButton;
    /**
     * Set only by finishOrDefer while the activity is paused, and run by onResume.
     */
    @Nullable
    public Runnable pendingAction;
    /**
     * True between onResume and onPause; it gates both the clean sound and showing the result.
     */
    public boolean resumed;
    public RecyclerView.AdapterDataObserver adapterObserver;
    public ViewStub stormCleanStub;
    /**
     * Inflated from stormCleanStub on the first storm clean and reused after that, since a
     * ViewStub can be inflated only once.
     */
    @Nullable
    public View stormCleanView;

    /**
     * super finishes the activity; the toolbar arrow logs the same event through onBackClicked.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsLogger.logEvent("Clean_JunkDetailPage_Backed");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_junk_detail);
        Analytics.logEvent("topic-7wikx2ctw", "junk_detailpage_viewed");

        // From KitKat on the status bar is translucent and the layout draws under it, so the
        // toolbar container is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            findViewById(R.id.toolbarContainer).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        stormCleanStub = (ViewStub) findViewById(R.id.stormCleanViewStub);

        List<AdapterItem<?>> items = buildItemList();
        junkAdapter =  new ItemAdapter<>(items);
        // buildItemList has already marked the system, residual and memory categories
        // setExpanded(false) before this call.
        junkAdapter.expandInitialItems();
        junkAdapter.setAnimationOnScrolling(true);
        junkAdapter.setAnimationDuration(375);
        junkAdapter.setAnimationInterpolator(new FastOutSlowInInterpolator());
        // Only the full onChanged callback is overridden; AdapterDataObserver's item-range
        // callbacks do nothing by default, so only a full data change refreshes the button.
        adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateCleanButton();
            }
        };
        junkAdapter.registerAdapterDataObserver(adapterObserver);

        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        recyclerView = (TouchableRecycleView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(junkAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Category header rows get a 6dp gap above them, except the row at position 0,
                // which gets none; child rows get no offset.
                int pos = parent.getChildAdapterPosition(view);
                Object item = junkAdapter.getItem(pos);
                if (item instanceof JunkCategory) {
                    outRect.top = DimensionUtils.dpToPx(pos == 0 ? 0 : 6);
                }
            }
        });

        // The first touch turns scroll animation off for the rest of this activity's life;
        // returning false leaves the event to the RecyclerView's own handling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private boolean touched;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touched) {
                    touched = true;
                    junkAdapter.setAnimationOnScrolling(false);
                }
                return false;
            }
        });

        cleanButton = (TextView) findViewById(R.id.clean_button);
        cleanButton.setOnClickListener(this::onCleanButtonClicked);

        // The label is filled in before the 375ms fade-in, the same length as the adapter
        // animation set above.
        updateCleanButton();
        cleanButton.setAlpha(0);
        cleanButton.animate().alpha(1).setDuration(375).start();
        recyclerView.setAlpha(0);
        recyclerView.animate().alpha(1).setDuration(375).start();
        recyclerView.setFlingScale(10f);
        
        AnalyticsLogger.logEvent("Clean_JunkDetailPage_Viewed");
        StatsLogger.recordDetailPageViewed();
        Analytics.logEvent("topic-7vj8k9r0n", "scandetail_detailpage_viewed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate; the anonymous observer holds this activity, so it
        // is removed when the activity is destroyed.
        junkAdapter.unregisterAdapterDataObserver(adapterObserver);
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
        // Stops the clean sound when the activity leaves the foreground; startCleaning plays it
        // only while resumed.
        SoundPlayer.getInstance().stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        // Runs the result step that finishOrDefer deferred, for example when the clean animation
        // ended while the activity was paused.
        Runnable runnable = pendingAction;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Starting the done page and finishing are put off until the activity is resumed; a later
     * onResume runs the stored action.
     */
    public final void finishOrDefer() {
        if (resumed) {
            showResultAndFinish();
        } else {
            pendingAction = this::showResultAndFinish;
        }
    }

    private void onBackClicked(View view) {
        AnalyticsLogger.logEvent("Clean_JunkDetailPage_Backed");
        finish();
    }

    /**
     * If the deep clean dialog is shown, cleaning waits for one of its buttons; otherwise it
     * starts at once. The analytics event is logged in both cases.
     */
    private void onCleanButtonClicked(View view) {
        StatsLogger.recordCleanClicked();
        if (!showDeepCleanDialog()) {
            startCleaning();
        }
        Analytics.logEvent("topic-7vj8k9r0n", "scananime_clean_clicked");
    }

    private void onSkipDeepClean(View view) {
        dismissCurrentDialog();
        startCleaning();
    }

    /**
     * Both callbacks passed to the permission guide, cleanNow and onPermissionSkipped, lead to
     * startCleaning.
     */
    private void showPermissionDialog(View view) {
        dismissCurrentDialog();
        PermissionGuideManager.getInstance().startJunkCleanPermission(this::cleanNow, this::onPermissionSkipped,
                getString(R.string.permission_details, getString(R.string.app_name)), "JunkClean", true);
    }

    private void cleanNow() {
        startCleaning();
    }

    private void onPermissionSkipped() {
        startCleaning();
    }

    /**
     * List touch and the button are disabled first, so a second click or tap cannot start another
     * clean or change the selection during the animation.
     */
    public void startCleaning() {
        recyclerView.setTouchable(false);
        cleanButton.setClickable(false);
        cleanButton.setText(getString(R.string.text_cleaning));

        if (resumed) {
            SoundPlayer.getInstance().playSound("CleanSound", true);
        }
        JunkCleanManager.getInstance().clean();
        JunkCleanStore.setRealCleanInCurrentSession(true);
        JunkCleanStore.setJunkCleanDoneTime(System.currentTimeMillis());

        // The storm animator is given finishOrDefer as its completion step; the other path reaches
        // finishOrDefer through the delayed post in animateItemsOut.
        if (StatsLogger.isStormAnimationEnabled()) {
            long size = JunkCleanManager.getInstance().getSelectedSize();
            if (stormCleanView == null) {
                stormCleanView = stormCleanStub.inflate();
            }
            new CleanStormAnimator(stormCleanView).playAnimation(size, this::finishOrDefer);
        } else {
            animateItemsOut();
        }
    }

    public final void animateItemsOut() {
        // Staggers the visible rows across about one second: with 4 children the delay is 1000 / 4
        // = 250, so rows start at 0, 250, 500 and 750ms, each moving for 500ms. With 3 the integer
        // delay is 333. No children gives 0, which avoids dividing by zero.
        long delay = recyclerView.getChildCount() == 0 ? 0 : 1000 / recyclerView.getChildCount();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Each row slides left by its own width while fading to zero alpha; both use the same
            // delay and duration.
            child.animate().translationX(-child.getWidth()).setDuration(500).setStartDelay(i * delay).start();
            child.animate().alpha(0).setDuration(500).setStartDelay(i * delay).start();
        }

        // The Handler is built on the current thread, the main thread here, and finishOrDefer runs
        // 1200ms after the rows start moving.
        new Handler().postDelayed(JunkDetailActivity.this::finishOrDefer, 1200);
    }

    public final void showResultAndFinish() {
        StatsLogger.recordCleanDone();
        ColorHelper.update();
        // The size shown on the done page is the size of the last clean read from JunkCleanStore,
        // formatted in the compact or default style.
        String sizeText = (StatsLogger.useCompactSizeFormat() ?
                ColorHelper.formatSize(JunkCleanStore.getLastCleanJunkSize()) : SizeFormatter.formatSize(JunkCleanStore.getLastCleanJunkSize())).getText();
        // When the remote flag is on, the done page uses fixed title and description strings, so
        // sizeText is computed but not shown; otherwise the description includes it.
        if (RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            ClickTracker.startDonePage(this, "JunkClean", getString(R.string.clean), getString(R.string.junk_done_lottie_title), getString(R.string.junk_done_lottie_desc));
        } else {
            ClickTracker.startDonePage(this, "JunkClean", getString(R.string.clean), getString(R.string.optimized),
                    getString(R.string.junk_done_sub_desc, sizeText));
        }
        setResult(102);
        finish();
    }

    /**
     * The dialog is shown at most once, because the shown flag is saved right after it appears,
     * and only when the junk permission still has to be requested. Returning true tells
     * onCleanButtonClicked not to start cleaning yet.
     */
    public final boolean showDeepCleanDialog() {
        if (!StatsLogger.isDeepCleanDialogShown() && JunkPermissionHelper.needRequestPermission()) {
            ExitDialogBuilder builder = new ExitDialogBuilder(this);
            builder.setTitle(R.string.open_deep_clean);
            builder.setMessage(getString(R.string.deep_clean_desc, getString(R.string.app_name)));
            builder.setNegativeButton(R.string.next_time, this::onSkipDeepClean);
            builder.setPositiveButton(R.string.go_to_request_permission, this::showPermissionDialog);
            showDialog(builder);

            StatsLogger.setDeepCleanDialogShown();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A selection of zero bytes makes the button unclickable and gives it the disabled background;
     * any positive size enables it.
     */
    public final void updateCleanButton() {
        long cleanSize = JunkCleanManager.getInstance().getSelectedSize();
        String sizeText = (StatsLogger.useCompactSizeFormat() ? ColorHelper.formatSize(cleanSize) : SizeFormatter.formatSize(cleanSize)).getText();
        cleanButton.setText(getString(R.string.clean_junks, sizeText));
        cleanButton.setClickable(cleanSize > 0);
        cleanButton.setBackgroundResource(cleanSize > 0 ? R.drawable.button_custom_4dp : R.drawable.shape_disable_button_backgound);
    }

    /**
     * Builds the list tree: system junk becomes children under one subcategory, app cache junk is
     * grouped by package, and residual, ad and memory entries each become one subcategory. Empty
     * categories are left out.
     */
    public final List<AdapterItem<?>> buildItemList() {
        List<AdapterItem<?>> itemList = new ArrayList<>();

        JunkCategory systemJunkCategory = new JunkCategory("CATEGORY_SYSTEM_JUNK");
        JunkSubCategory systemJunkSubCategory = new JunkSubCategory(this, "CATEGORY_SYSTEM_JUNK");
        JunkSubCategory apkSubCategory = new JunkSubCategory(this, "CATEGORY_APK_JUNK");

        JunkCategory appJunkCategory = new JunkCategory("CATEGORY_APP_JUNK");

        JunkCategory adJunkCategory = new JunkCategory("CATEGORY_AD_JUNK");

        JunkCategory memoryJunkCategory = new JunkCategory("CATEGORY_MEMORY_JUNK");

        JunkCategory residualJunkCategory = new JunkCategory("CATEGORY_RESIDUAL_JUNK");

        // The double cast changes the element type without checking it and without copying, so the
        // removal listeners remove from the very list that JunkCleanManager returned. Null entries
        // are skipped.
        List<JunkWrapper> systemJunks = (List<JunkWrapper>) (List<?>) JunkCleanManager.getInstance().getSystemJunks();
        for (JunkWrapper wrapper : systemJunks) {
            if (wrapper == null) {
                continue;
            }
            JunkChildItem child = new JunkChildItem(this, wrapper);
            child.setOnRemovedListener(wrapper1 -> systemJunks.remove(wrapper1));
            systemJunkSubCategory.addSubItem(child);
            child.setParent(systemJunkSubCategory);
        }

        List<JunkWrapper> appJunks = (List<JunkWrapper>) (List<?>) JunkCleanManager.getInstance().getAppJunks();
        for (JunkWrapper wrapper : appJunks) {
            if (wrapper == null) {
                continue;
            }
            // Cache junk is grouped by package name: if a subcategory for the package exists, the
            // wrapper is added to it as another child; otherwise a new subcategory is created with
            // this wrapper as its own wrapper and first child. For example, two wrappers for the
            // same package give one subcategory with two children.
            if (((AppJunkWrapper) wrapper).hasCacheJunk()) {  // Has cache junk.
                boolean hasPackageCat = false;
                for (JunkSubCategory cat : appJunkCategory.getSubItems()) {
                    if (TextUtils.equals(cat.getJunkWrapper().getPackageName(), wrapper.getPackageName())) {
                        hasPackageCat = true;
                        JunkChildItem child = new JunkChildItem(this, wrapper);
                        cat.addSubItem(child);
                        child.setParent(cat);
                        child.setOnRemovedListener(wrapper1 -> appJunks.remove(wrapper1));
                    }
                }
                if (!hasPackageCat) {
                    JunkSubCategory cat = new JunkSubCategory(this, "CATEGORY_CACHE_JUNK");
                    cat.setJunkWrapper(wrapper);
                    appJunkCategory.addSubItem(cat);
                    cat.setParent(appJunkCategory);

                    JunkChildItem child = new JunkChildItem(this, wrapper);
                    cat.addSubItem(child);
                    child.setParent(cat);
                    child.setOnRemovedListener(wrapper1 -> appJunks.remove(wrapper1));
                }

            } else {   // Has residual junk.
                JunkSubCategory cat = new JunkSubCategory(this, "CATEGORY_RESIDUAL_JUNK");
                cat.setJunkWrapper(wrapper);
                residualJunkCategory.addSubItem(cat);
                cat.setParent(residualJunkCategory);
                cat.setOnRemovedListener(wrapper1 -> appJunks.remove(wrapper1));
            }
        }

        List<JunkWrapper> adJunks = (List<JunkWrapper>) (List<?>) JunkCleanManager.getInstance().getAdJunks();
        for (JunkWrapper wrapper : adJunks) {
            if (wrapper == null) {
                continue;
            }
            JunkSubCategory subCategory = new JunkSubCategory(this, "CATEGORY_AD_JUNK");
            subCategory.setJunkWrapper(wrapper);
            adJunkCategory.addSubItem(subCategory);
            subCategory.setParent(adJunkCategory);
            subCategory.setOnRemovedListener(wrapper1 -> adJunks.remove(wrapper1));
        }

        List<JunkWrapper> memoryJunks = (List<JunkWrapper>) (List<?>) JunkCleanManager.getInstance().getMemoryJunks();
        for (JunkWrapper wrapper : memoryJunks) {
            if (wrapper == null) {
                continue;
            }
            // Memory entries are added without a removal listener, unlike the system, app and ad
            // entries.
            JunkSubCategory subCategory = new JunkSubCategory(this, "CATEGORY_MEMORY_JUNK");
            subCategory.setJunkWrapper(wrapper);
            memoryJunkCategory.addSubItem(subCategory);
            subCategory.setParent(memoryJunkCategory);
        }

        // The system and APK subcategories join the system category only when they hold items.
        if (systemJunkSubCategory.getSubItems().size() > 0) {
            systemJunkCategory.addSubItem(systemJunkSubCategory);
            systemJunkSubCategory.setParent(systemJunkCategory);
        }
        if (apkSubCategory.getSubItems().size() > 0) {
            systemJunkCategory.addSubItem(apkSubCategory);
            apkSubCategory.setParent(systemJunkCategory);
        }
        // Top-level order is app, system, ad, residual, memory; the system, residual and memory
        // categories start collapsed, and whichever category comes first gets no top gap.
        if (appJunkCategory.getSubItems().size() > 0) {
            itemList.add(appJunkCategory);
        }
        if (systemJunkCategory.getSubItems().size() > 0) {
            systemJunkCategory.setExpanded(false);
            itemList.add(systemJunkCategory);
        }
        if (adJunkCategory.getSubItems().size() > 0) {
            itemList.add(adJunkCategory);
        }
        if (residualJunkCategory.getSubItems().size() > 0) {
            residualJunkCategory.setExpanded(false);
            itemList.add(residualJunkCategory);
        }
        if (memoryJunkCategory.getSubItems().size() > 0) {
            memoryJunkCategory.setExpanded(false);
            itemList.add(memoryJunkCategory);
        }

        return itemList;
    }
}
