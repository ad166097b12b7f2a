/*
 * Shows a done-page result screen that promotes smart lock. An entrance animation plays first, and
 * only when it reports being shown is the promotion card attached and the page-view events logged.
 * Each view starts its animation on its first global layout, so attaching a view is what sets its
 * animation going. Tapping the card's action either opens the floating-permission guide, whose
 * callback relaunches this activity once accessibility permission is granted, or reports and
 * finishes directly. The entrance view is resumed on each resume, and both views are released on
 * destroy.
 */
package com.bridazo.test.module.smartlocker.recommendrule;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppNameUtils;
import com.drabevik.max.core.PromoteContentView;
import com.drabevik.max.core.DonePageReporter;
import com.drabevik.max.core.EntranceController;
import com.drabevik.max.core.EntranceListener;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.SmartLockSupport;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview.ContentStampView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

public class PromoteChargingActivity extends DonePageContentBaseActivity {

    @Override
    public String getContentType() {
        // Sent as the "Content" value of both DonePage_Viewed events.
        return "FullCharging";
    }

    /**
     * Both views are created in onCreate; onResume and onDestroy still null-check them before use.
     */
    public PromoteContentView contentStampView;
    public EntranceController entranceLottieView;

    @Override
    public void applyToolbarColorToStatusBar() {
        // Below KitKat the method returns early, leaving the status bar and the root padding
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.makeStatusBarTransparent(this);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.main_view);
        // The status bar becomes transparent, so the root is pushed down by its height: a top
        // padding of 0 with a 24 px status bar becomes 24 px.
        rootView.setPadding(rootView.getPaddingLeft(),
                rootView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                rootView.getPaddingRight(),
                rootView.getPaddingBottom());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_charging);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

        // Both views are built in code. The entrance view is attached at the end of onCreate,
        // while the content view waits until onEntranceShown adds it.
        entranceLottieView = new EntranceLottieAnimationView(this);
        contentStampView = new ContentStampView(this);
        {
            contentStampView.getIconView().setImageResource(R.drawable.ic_promote_charging_icon);
            contentStampView.getPrimaryView().setImageResource(R.drawable.ic_promote_charging_primary_view);
            contentStampView.setContentTitle(getString(R.string.content_smart_lock_title));
            contentStampView.setContentBody(getString(R.string.content_smart_lock_tip1));
            contentStampView.setContentAction(getString(R.string.open_immediately));
            contentStampView.setActiveClickListener(view -> onActivateClicked(view));
        }

        // This listener cannot fire until onEntranceShown attaches the content view. It removes
        // itself first so the card animation starts only once.
        contentStampView.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentStampView.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    contentStampView.startAnimation();
                }
            }
        });

        entranceLottieView.setLabelTitle(labelTitle);
        // The subtitle is set only above 240 dpi. A 240 dpi screen shows the title alone, while a
        // 320 dpi screen shows both.
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            entranceLottieView.setLabelSubtitle(subtitle);
        }
        entranceLottieView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceShown() {
                if (isFinishing()) {
                    return;
                }

                ViewGroup contentContainer = (ViewGroup) findViewById(R.id.content_container);
                contentContainer.addView(contentStampView.getContentView());
                // The connection flag is sent as the string "true" or "false".
                AnalyticsLogger.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected", String.valueOf(AppNameUtils.isNetworkConnected()));
                // Visits from the card list log this second event in addition to the general one.
                if (TextUtils.equals(origin, "CardList")) {
                    AnalyticsLogger.logEventWithParams("DonePage_Viewed_FromCardList", "Entrance", moduleName, "Content", getContentType(), "origin", origin, "IsNetworkConnected", String.valueOf(AppNameUtils.isNetworkConnected()));
                }
                Analytics.record("donepage_viewed");
                AnalyticsLogger.logEvent("SmartLocker_PromotePage_Viewed");
            }

            @Override
            public void onEntranceDismissed() {
                if (isFinishing()) {
                    return;
                }

                entranceLottieView.finishAnimation();
            }
        });
        entranceLottieView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                entranceLottieView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    entranceLottieView.startAnimation();
                }
            }
        });
        ViewGroup entranceContainer = (ViewGroup) findViewById(R.id.entrance_container);
        // Attaching the entrance view leads to its layout pass, which fires the listener
        // registered above and starts its animation.
        entranceContainer.addView(entranceLottieView.getEntranceView());
    }

    private void onNavigationClicked(View view) {
        AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
        finish();
    }

    private void onActivateClicked(View view) {
        if (SmartLockSupport.isSupported()) {
            // Only this branch defers its outcome: the guide's callback runs relaunchActivity,
            // which acts only if accessibility permission has been granted by then.
            PermissionGuideManager.getInstance().showJunkFloatPermission(this, () -> relaunchActivity());
        } else {
            // Reporting and finish come before the click events; finish only schedules closing, so
            // the rest of this method still runs.
            DonePageReporter.report("DonePage");
            finish();
            reportFullPageClicked();
            AnalyticsLogger.logEvent("SmartLocker_Enable");
        }
        // Logged for both branches at tap time, whether or not the permission guide later
        // succeeds.
        AnalyticsLogger.logEvent("SmartLocker_PromotePage_Clicked");
    }

    private void relaunchActivity() {
        // Without the permission nothing happens, and the user stays on this page.
        if (AccessibilityUtils.isPermissionGranted()) {
            Intent intent = new Intent(this, PromoteChargingActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of this activity forward
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            DonePageReporter.report("DonePage");
            finish();
            reportFullPageClicked();
            AnalyticsLogger.logEvent("SmartLocker_Enable");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (entranceLottieView != null) {
            entranceLottieView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (entranceLottieView != null) {
            entranceLottieView.release();
        }
        if (contentStampView != null) {
            contentStampView.release();
        }
    }
}
