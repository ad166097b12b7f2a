/*
 * Builds the tools page: a title bar sized for the status bar, a storage header, a memory boost
 * header and twelve tool tiles, all fed from a ToolboxViewModel shared at activity scope.
 * observeData binds the view model's LiveData streams to these views, while onAttachedToWindow and
 * onStart ask the view model to reload items and red reminders. The page counts as viewed only
 * when the activity is started and the page is selected, and each such report refreshes the
 * headers and logs analytics events. Tapping a tile clears its reminder, logs the click and opens
 * the tool chosen by its module name.
 */
package com.bridazo.test.main.more;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.drabevik.max.core.ActivityLauncher;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.BlockSettingsHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.DensityUtils;
import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.MoreToolData;
import com.drabevik.max.core.MemoryBoostInfo;
import com.drabevik.max.core.StorageInfo;
import com.drabevik.max.core.PageSelectable;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.ResourceUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ToolboxViewModel;
import com.drabevik.max.core.WifiSafeNavigator;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Observes the activity lifecycle itself, so page visibility follows onStart and onStop.
 */
public final class MoreFeatureView extends LinearLayout implements PageSelectable, DefaultLifecycleObserver {

    /**
     * Host context cast to AppCompatActivity; any other context fails with ClassCastException at
     * construction.
     */
    public final AppCompatActivity activity;
    /**
     * Activity-scoped, so every view that asks for ToolboxViewModel in the same activity shares
     * this instance and its LiveData.
     */
    public final ToolboxViewModel viewModel;
    public final MoreHeaderStorageView storageHeader;
    public final MoreHeaderBoostView boostHeader;
    /**
     * Filled in itemView1 to itemView12 order; index i here receives item i of the view model's
     * item list.
     */
    public final List<MoreNormalToolView> toolViews = new ArrayList<>();
    public boolean pageSelected;

    /**
     * Set by onStart and cleared by onStop; together with pageSelected it decides isVisibleToUser.
     */
    public boolean started;

    /**
     * Mask 4 keeps the attribute set and sets the style attribute to 0.
     */
    public MoreFeatureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public MoreFeatureView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.activity = (AppCompatActivity) context;
        ViewModel viewModel = ViewModelProviders.of(this.activity).get(ToolboxViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProviders.of(ac\u2026ureViewModel::class.java)");
        this.viewModel = (ToolboxViewModel) viewModel;
        // Registering here makes onStart and onStop below follow the activity.
        this.activity.getLifecycle().addObserver(this);
        inflate(context, R.layout.main_view_more_feature, this);
        setOrientation(LinearLayout.VERTICAL);
        View foundTitleView = findViewById(R.id.titleView);
        Intrinsics.checkNotNullExpressionValue(foundTitleView, "findViewById(R.id.titleView)");
        TextView textView = (TextView) foundTitleView;
        // From KitKat the title bar grows by the status bar height and its top padding equals that
        // height, so the text sits in a 56 dp band below that strip. Example: if dpToPx(56) is 168
        // and the status bar is 72 px, the height is 240 with 72 px top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            textView.getLayoutParams().height = DensityUtils.dpToPx(56) + StatusBarUtils.getStatusBarHeight(this.activity);
            textView.setPadding(DensityUtils.dpToPx(16), StatusBarUtils.getStatusBarHeight(this.activity), DensityUtils.dpToPx(16), 0);
        }
        View foundStorageView = findViewById(R.id.storageView);
        Intrinsics.checkNotNullExpressionValue(foundStorageView, "findViewById(R.id.storageView)");
        this.storageHeader = (MoreHeaderStorageView) foundStorageView;
        View foundBoostView = findViewById(R.id.boostView);
        Intrinsics.checkNotNullExpressionValue(foundBoostView, "findViewById(R.id.boostView)");
        this.boostHeader = (MoreHeaderBoostView) foundBoostView;
        // Each cast assumes the layout declares these ids as MoreNormalToolView; a different type
        // fails here.
        View foundItemView1 = findViewById(R.id.itemView1);
        Intrinsics.checkNotNullExpressionValue(foundItemView1, "findViewById(R.id.itemView1)");
        this.toolViews.add((MoreNormalToolView) foundItemView1);
        View foundItemView2 = findViewById(R.id.itemView2);
        Intrinsics.checkNotNullExpressionValue(foundItemView2, "findViewById(R.id.itemView2)");
        this.toolViews.add((MoreNormalToolView) foundItemView2);
        View foundItemView3 = findViewById(R.id.itemView3);
        Intrinsics.checkNotNullExpressionValue(foundItemView3, "findViewById(R.id.itemView3)");
        this.toolViews.add((MoreNormalToolView) foundItemView3);
        View foundItemView4 = findViewById(R.id.itemView4);
        Intrinsics.checkNotNullExpressionValue(foundItemView4, "findViewById(R.id.itemView4)");
        this.toolViews.add((MoreNormalToolView) foundItemView4);
        View foundItemView5 = findViewById(R.id.itemView5);
        Intrinsics.checkNotNullExpressionValue(foundItemView5, "findViewById(R.id.itemView5)");
        this.toolViews.add((MoreNormalToolView) foundItemView5);
        View foundItemView6 = findViewById(R.id.itemView6);
        Intrinsics.checkNotNullExpressionValue(foundItemView6, "findViewById(R.id.itemView6)");
        this.toolViews.add((MoreNormalToolView) foundItemView6);
        View foundItemView7 = findViewById(R.id.itemView7);
        Intrinsics.checkNotNullExpressionValue(foundItemView7, "findViewById(R.id.itemView7)");
        this.toolViews.add((MoreNormalToolView) foundItemView7);
        View foundItemView8 = findViewById(R.id.itemView8);
        Intrinsics.checkNotNullExpressionValue(foundItemView8, "findViewById(R.id.itemView8)");
        this.toolViews.add((MoreNormalToolView) foundItemView8);
        View foundItemView9 = findViewById(R.id.itemView9);
        Intrinsics.checkNotNullExpressionValue(foundItemView9, "findViewById(R.id.itemView9)");
        this.toolViews.add((MoreNormalToolView) foundItemView9);
        View foundItemView10 = findViewById(R.id.itemView10);
        Intrinsics.checkNotNullExpressionValue(foundItemView10, "findViewById(R.id.itemView10)");
        this.toolViews.add((MoreNormalToolView) foundItemView10);
        View foundItemView11 = findViewById(R.id.itemView11);
        Intrinsics.checkNotNullExpressionValue(foundItemView11, "findViewById(R.id.itemView11)");
        this.toolViews.add((MoreNormalToolView) foundItemView11);
        View foundItemView12 = findViewById(R.id.itemView12);
        Intrinsics.checkNotNullExpressionValue(foundItemView12, "findViewById(R.id.itemView12)");
        this.toolViews.add((MoreNormalToolView) foundItemView12);
        // One listener serves all tiles; the instanceof check ignores any other view it might be
        // attached to.
        OnClickListener toolClickListener = new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (view instanceof MoreNormalToolView) {
                    openTool((MoreNormalToolView) view);
                }
            }
        };
        for (MoreNormalToolView toolView : this.toolViews) {
            toolView.setOnClickListener(toolClickListener);
        }
        // Called last because its observers write into the headers and tiles assigned above.
        observeData();
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 the style attribute.
    public MoreFeatureView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * onCreate, onDestroy, onPause and onResume only delegate to the interface defaults.
     */
    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
    }

    /**
     * Each attach asks for fresh tool items and reminders; the results arrive through the
     * observers in observeData.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.viewModel.refreshItems();
        this.viewModel.loadRedReminders();
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onPause(lifecycleOwner);
    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onResume(lifecycleOwner);
    }


    /**
     * Marks the page started and reports a view only if it is also selected; reminders reload on
     * every start either way.
     */
    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        this.started = true;
        reportViewed();
        this.viewModel.loadRedReminders();
    }


    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        // Later setPageSelected calls stop reporting until the next onStart.
        this.started = false;
    }


    @Override
    public void setPageSelected(boolean pageSelected) {
        this.pageSelected = pageSelected;
        reportViewed();
    }

    public final boolean isVisibleToUser() {
        return this.started && this.pageSelected;
    }

    /**
     * Refreshes header and tip data, then logs two events; when not visible nothing happens.
     */
    public final void reportViewed() {
        if (isVisibleToUser()) {
            this.viewModel.refreshHeader();
            this.viewModel.refreshTips();
            AnalyticsLogger.logEvent("HotTools_Viewed");
            Analytics.logTopicEvent("topic-7qlqeh8ly", "hottoolspage_viewed");
        }
    }

    public final void observeData() {
        // Observers are tied to the activity lifecycle, so LiveData delivers only while it is
        // started and drops them on destroy; each observer ignores null values.
        this.viewModel.getHeaderLiveData().observe(this.activity, new Observer<StorageInfo>() {
            @Override
            public final void onChanged(StorageInfo headerState) {
                if (headerState != null) {
                    MoreFeatureView.this.storageHeader.bindStorageData(headerState);
                }
            }
        });
        this.viewModel.getTipLiveData().observe(this.activity, new Observer<MemoryBoostInfo>() {
            @Override
            public final void onChanged(MemoryBoostInfo tipState) {
                if (tipState != null) {
                    MoreFeatureView.this.boostHeader.bindMemoryData(tipState);
                }
            }
        });
        this.viewModel.getItems().observe(this.activity, new Observer<List<? extends MoreToolData>>() {
            @Override
            public final void onChanged(List<? extends MoreToolData> toolList) {
                if (toolList != null) {
                    // Binds only as many tiles as both the list and the twelve views allow.
                    // Example: 15 items bind tiles 0 to 11 and drop the rest; 5 items bind tiles 0
                    // to 4 and leave tiles 5 to 11 unchanged; an empty list gives -1 and binds
                    // nothing.
                    int lastIndex = Math.min(toolList.size(), MoreFeatureView.this.toolViews.size()) - 1;
                    if (lastIndex >= 0) {
                        int index = 0;
                        while (true) {
                            (MoreFeatureView.this.toolViews.get(index)).bindData((MoreToolData) toolList.get(index));
                            // The loop tests after binding, which the lastIndex >= 0 check above
                            // makes valid for the first pass.
                            if (index != lastIndex) {
                                index++;
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        });
        this.viewModel.getRedReminderList().observe(this.activity, new Observer<List<String>>() {
            @Override
            public final void onChanged(List<String> reminderList) {
                if (reminderList != null) {
                    // Every tile receives the whole reminder list.
                    for (MoreNormalToolView toolView : MoreFeatureView.this.toolViews) {
                        toolView.updateReminder(reminderList);
                    }
                }
            }
        });
    }

    public final void openTool(MoreNormalToolView moreNormalToolView) {
        // The reminder is removed before the switch, so it clears even for module names that open
        // nothing.
        this.viewModel.removeRedReminder(moreNormalToolView.getModuleName());
        Analytics.logTopicEvent("topic-7qlqeh8ly", "hottoolspage_func_clicked");
        // A switch on a String throws NullPointerException for null, so getModuleName must return
        // a value.
        String moduleName = moreNormalToolView.getModuleName();
        switch (moduleName) {
            case "NotificationOrganizer":
                BlockSettingsHelper.start(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "Notification");
                return;
            // Two module names open the same photo manager screen and log the same function value.
            case "PhotoClean":
            case "DuplicatePhotos":
                ActivityLauncher.startPhotoManager(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "PhotoManager");
                return;
            case "ShortVideoClean":
                ResourceUtils.startShortVideoClean(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "ShortVideo");
                return;
            case "AppManager":
                ActivityLauncher.startAppManager(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "AppManager");
                return;
            case "BatterySaver":
                ActivityLauncher.startBatterySaver(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "BatterySaver");
                return;
            case "AppLock":
                ActivityLauncher.startAppLock(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "AppLock");
                return;
            case "WeChatCleaner":
                ActivityLauncher.openCleanup(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "WeChatClean");
                return;
            case "WifiSafe":
                WifiSafeNavigator.start(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "WifiSafe");
                return;
            case "CallAssistant":
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "CallAssistant");
                return;
            case "PowerBoost":
                // This tool is started with a plain Intent to its scan activity instead of a
                // helper.
                this.activity.startActivity(new Intent(this.activity, PowerBoostScanActivity.class));
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "PowerBoost");
                return;
            case "QQClean":
                QQCleanHelper.openQQClean(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "QQClean");
                return;
            case "CpuCooler":
                ActivityLauncher.startPhoneCooler(this.activity);
                AnalyticsLogger.logEventWithParam("HotTools_Func_Clicked", "function", "CpuCooler");
                return;
            // Unknown names end here with only the topic click event logged and no function event.
            default:
                return;
        }
    }
}
