/*
 * Runs a screen that lists permission items, counts those whose status is not 2, and offers ways
 * to change them. onCreate loads and sorts the supported items into the adapter. Each onResume
 * re-checks every item through refreshUi, which updates the header, sets dangerCount and may open
 * a confirm dialog, and then showAutoRepairButton decides on the button. After setCurrentItem
 * names an item, the handler polls it and brings this activity back once its status settles or a
 * minute passes. The auto-repair button leads through accessibility, float permission and
 * permission requests that end in the acquire window or in finishing the activity.
 */
package com.bridazo.test.module.authoritycenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.AdLoader;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.DeviceChecker;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionConfirmDialog;
import com.drabevik.max.core.AccessibilityUtils;
import com.drabevik.max.core.ExperimentConfig;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.PermissionItem;
import com.drabevik.max.core.PermissionItemAdapter;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.PermissionAcquireUtils;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.SafeRunnable;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.OrganizerStats;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.acquire.AcquirePermissionWindowController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AuthorityCenterActivity extends HSAppCompatActivity {
    /**
     * loadPermissionItems fills this list, and the adapter receives the same list object, so it
     * must be filled before the adapter is built. The positions here are the positions passed to
     * notifyItemChanged.
     */
    public List<PermissionItem> permissionItems = new ArrayList<>();
    public AppCompatImageView backgroundView;
    public AppCompatImageView shieldView;
    public TextView numberView;
    public TextView descriptionView;
    public TextView subDescriptionView;
    public PermissionItemAdapter adapter;
    /**
     * Recomputed from zero on each refreshUi; showAutoRepairButton and showBackConfirm read the
     * value left by the last refresh.
     */
    public int dangerCount;
    public PermissionItem currentItem;
    /**
     * Holds items whose confirm dialog is open. An item is added just before its dialog shows and
     * removed when it is dismissed, so a refreshUi run during that time does not open a second
     * dialog for it.
     */
    private final List<PermissionItem> confirmingItems = new ArrayList<>();

    /**
     * Two messages work together: 300 re-checks currentItem every 2 seconds while its status is 1,
     * and 301 is a 60-second timeout. Whichever path ends first removes the other, so each
     * setCurrentItem call relaunches this screen at most once.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case 300:
                    if (currentItem == null) {
                        return;
                    }
                    currentItem.refreshStatus();
                    // Status 1 keeps the polling going. Any other status cancels the timeout, and
                    // only a non-zero status then relaunches the screen.
                    if (currentItem.getStatus() == 1) {
                        sendEmptyMessageDelayed(300, 2 * 1000);
                    } else {
                        int newStatus = currentItem.getStatus();
                        removeMessages(301);
                        if (newStatus == 0) {
                            return;
                        }

                        // CLEAR_TOP with SINGLE_TOP brings the existing instance to the front
                        // instead of stacking a new one, so onResume and refreshUi run again and
                        // pick up the new status.
                        intent = new Intent(AuthorityCenterActivity.this, AuthorityCenterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    break;

                // The timeout path stops polling and returns to this screen whatever the item's
                // status is.
                case 301:
                    removeMessages(300);
                    intent = new Intent(AuthorityCenterActivity.this, AuthorityCenterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authority_center);
        OrganizerStats.onActivityCreated();
        AnalyticsHelper.logModuleEntered("AuthorityCenter");
        Analytics.logTopicEvent("topic-7vg7r7dvg", "privacycenter_mainpage_clicked");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        numberView = findViewById(R.id.number);
        descriptionView = findViewById(R.id.description);
        subDescriptionView = findViewById(R.id.sub_description);
        backgroundView = findViewById(R.id.background_area);
        shieldView = findViewById(R.id.shield);

        // Items must be loaded before the adapter takes the list. refreshUi, which needs the
        // adapter, first runs in onResume, after this method.
        loadPermissionItems();
        adapter = new PermissionItemAdapter(this, permissionItems);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending poll and timeout messages so that no relaunch happens after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        OrganizerStats.onActivityDestroyed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // refreshUi runs first because showAutoRepairButton relies on the dangerCount it computes.
        refreshUi();
        showAutoRepairButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes through the same exit confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            showBackConfirm();
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        showBackConfirm();
    }

    /**
     * Each early return leaves the button area as the layout set it. The button appears only when
     * it has never been clicked, neither DeviceChecker check holds, both remote flags are on, and
     * dangerCount is not zero.
     */
    public final void showAutoRepairButton() {

        if (ExperimentConfig.isAutoRepairClicked()) {
            return;
        }

        if (DeviceChecker.isRestricted() || DeviceChecker.isUnsupported()) {
            return;
        }

        if (!RemoteConfig2.getBoolean(false, "Application", "Modules", "PermissionsCenter", "AutoRepair")) {
            return;
        }

        if (!RemoteConfig.getBoolean("topic-7vg7r7dvg", "if_new_privacy",
                false)) {
            return;
        }

        //如果没有待修复的权限，则不需要弹自动修复按钮
        if(dangerCount == 0) {
            findViewById(R.id.button_area).setVisibility(View.GONE);
            findViewById(R.id.button).setVisibility(View.GONE);
            return;
        }

        View buttonArea = findViewById(R.id.button_area);
        Button button = findViewById(R.id.button);
        buttonArea.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logTopicEvent("topic-7vg7r7dvg", "privacycenter_autorepair_clicked");
                // Recorded at once, so on later visits the first check returns and the button does
                // not show again.
                ExperimentConfig.setAutoRepairClicked();

                buttonArea.setVisibility(View.GONE);
                button.setVisibility(View.GONE);

                // With authority granted and accessibility enabled, the acquire window opens
                // directly. With authority but no accessibility, the float permission tip flow
                // starts. Without authority, the request flow starts.
                if (PermissionUtils.isAuthorityGranted() && AccessibilityUtils.isEnabled()) {
                    showAcquireWindow();
                } else if (PermissionUtils.isAuthorityGranted() && !AccessibilityUtils.isEnabled()) {
                    showFloatPermissionTip();
                } else if (!PermissionUtils.isAuthorityGranted()) {
                    requestAuthority();
                }
            }
        });
    }

    /**
     * Makes the status bar translucent and gives the placeholder a top margin equal to the status
     * bar height so that content starts below the bar; the whole step is skipped before KitKat.
     */
    @Override
    public void applyToolbarColorToStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        StatusBarUtils.setTranslucent(this);

        View placeHolder = findViewById(R.id.place_holder);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) placeHolder.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * Clearing both messages first means each call restarts the 2-second poll and the 60-second
     * timeout, rather than running two sets at once.
     */
    public void setCurrentItem(PermissionItem item) {
        handler.removeMessages(300);
        handler.removeMessages(301);
        currentItem = item;
        handler.sendEmptyMessageDelayed(300, 2000);
        handler.sendEmptyMessageDelayed(301, 60 * 1000);
    }

    /**
     * Keeps only supported items and sorts them by descending priority, so priorities 5, 9, 1 end
     * up in the order 9, 5, 1. It then logs the item count and each item's name.
     */
    public final void loadPermissionItems() {
        permissionItems.clear();
        List<PermissionItem> items = ExperimentConfig.getAllItems();
        for (PermissionItem item : items) {
            if (item.isSupported()) {
                permissionItems.add(item);
            }
        }

        Collections.sort(permissionItems, new Comparator<PermissionItem>() {
            @Override
            public int compare(PermissionItem o1, PermissionItem o2) {
                return o2.getPriority() - o1.getPriority();
            }
        });


        // log
        AnalyticsLogger.logEventWithParam("PermissionCenter_Detail_Viewed", "PermissionNumber", String.valueOf(permissionItems.size()));

        for (PermissionItem item : permissionItems) {
            AnalyticsLogger.logEventWithParam("PermissionCenter_FixCard_Viewed", "PermissionName", item.getName());
        }
    }

    /**
     * Walks every item once: it refreshes the status, counts the item when its status is not 2,
     * may open a confirm dialog, and notifies the adapter about changed rows. The header then
     * shows the green state at zero or the yellow state with the count.
     */
    public final void refreshUi() {
        dangerCount = 0;
        for (int i = 0; i < permissionItems.size(); ++i) {
            final PermissionItem item = permissionItems.get(i);
            item.refreshStatus();

            if (item.getStatus() != 2) {
                ++dangerCount;
            }

            // A dialog opens only for an item that needs confirmation, has status 0 and has no
            // dialog already open. Both buttons turn the confirm flag off, so this check skips the
            // item afterwards; confirm also saves the item's state as on and runs refreshUi again
            // to redraw.
            if (item.needsConfirm() && item.getStatus() == 0 && !confirmingItems.contains(item)) {
                PermissionConfirmDialog dialog = new PermissionConfirmDialog(this,
                        item.getIconRes(),
                        getString(R.string.authority_center_check_title),
                        getString(R.string.authority_center_check_subtitle),
                        getString(R.string.permission_acquire_dialog_yes),
                        getString(R.string.authority_center_open_latter));
                dialog.setOnButtonClickListener(new PermissionConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        ExperimentConfig.setPermissionState(item.getKey(), true);
                        item.setNeedsConfirm(false);
                        refreshUi();
                        AnalyticsLogger.logEvent("PermissionCenter_ConfirmAlert_Enable_Clicked");
                    }

                    @Override
                    public void onCancel() {
                        item.setNeedsConfirm(false);
                        AnalyticsLogger.logEvent("PermissionCenter_ConfirmAlert_Back_Clicked");
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        confirmingItems.remove(item);
                    }
                });
                confirmingItems.add(item);
                dialog.show();
                AnalyticsLogger.logEvent("PermissionCenter_ConfirmAlert_Viewed");
            }

            // The changed mark is cleared after notifying, so the row is not rebound on the next
            // refresh unless the item changes again.
            if (item.isChanged()) {
                adapter.notifyItemChanged(i);
                item.clearChanged();
            }
        }

        // setAllFixed is written only when the count is zero; a later non-zero count does not
        // reset it here.
        if (dangerCount == 0) {
            ExperimentConfig.setAllFixed(Boolean.TRUE);
            backgroundView.setImageResource(R.drawable.authority_center_gradient_green);
            shieldView.setImageResource(R.drawable.authority_center_shield_green);
            numberView.setVisibility(View.GONE);
            descriptionView.setText(R.string.authority_center_description_safe);
            subDescriptionView.setText(R.string.authority_center_sub_description_safe);

            AnalyticsLogger.logEvent("PermissionCenter_FixedAll_Viewed");
        } else {
            backgroundView.setImageResource(R.drawable.authority_center_gradient_yellow);
            shieldView.setImageResource(R.drawable.authority_center_shield_yellow);
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(String.valueOf(dangerCount));
            descriptionView.setText(R.string.authority_center_description_danger);
            subDescriptionView.setText(R.string.authority_center_sub_description_danger);
        }
    }

    /**
     * When the acquire window reports that it has finished, this activity closes too.
     */
    public final void showAcquireWindow() {
        AcquirePermissionWindowController windowController = new AcquirePermissionWindowController(this, "Splash");
        windowController.setFinishCallback(new AcquirePermissionWindowController.FinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        windowController.showWindow();
    }

    /**
     * Leaves at once when dangerCount is zero. Otherwise it asks first: only the cancel button
     * finishes, and confirm just logs and stays on this screen.
     */
    public final void showBackConfirm() {
        if (dangerCount == 0) {
            finish();
        } else {
            PermissionConfirmDialog dialog = new PermissionConfirmDialog(this,
                    R.drawable.png_dialog_authority_center,
                    getString(R.string.authority_center_pop_title, dangerCount),
                    getString(R.string.authority_center_pop_subtitle),
                    getString(R.string.authority_center_request_authority_manually),
                    getString(R.string.authority_center_open_latter));
            dialog.setOnButtonClickListener(new PermissionConfirmDialog.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    AnalyticsLogger.logEvent("PermissionCenter_BackAlert_Repair_Clicked");
                }

                @Override
                public void onCancel() {
                    AnalyticsLogger.logEvent("PermissionCenter_BackAlert_Back_Clicked");
                    finish();
                }
            });
            dialog.show();
            AnalyticsLogger.logEvent("PermissionCenter_BackAlert_Viewed");
        }
    }

    /**
     * When the guide should be shown, the accessibility guide runs first, followed by
     * AdLoader.load(1, ...). On success the acquire window opens, but only if accessibility is now
     * enabled; failure does nothing. Without the guide, the flow goes through
     * checkAndShowPermissionDialog.
     */
    public final void requestAuthority() {
        if (PermissionUtils.shouldShowGuide()) {
            PermissionGuideManager.getInstance().showAccessibilityGuide(this, new Runnable() {
                @Override
                public void run() {
                    AdLoader adLoader = AdLoader.getInstance();
                    adLoader.load(1, new AdLoader.AdLoadListener() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess() {
                            // Posting to the main looper puts the check and the window creation on
                            // the UI thread, whatever thread the callback runs on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (AccessibilityUtils.isEnabled()) {
                                        showAcquireWindow();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } else {
            checkAndShowPermissionDialog();
        }
    }

    /**
     * After the access guide, opens the acquire window when accessibility is enabled, or else
     * takes the float permission path.
     */
    public final void checkAndShowPermissionDialog() {
        PermissionGuideManager.getInstance().startAccessGuide(this, new Runnable() {
            @Override
            public void run() {
                if (AccessibilityUtils.isEnabled()) {
                    showAcquireWindow();
                } else {
                    showFloatPermissionTip();
                }
            }
        });
    }

    /**
     * Shows a long, centered toast with a custom layout; any exception while building it is
     * swallowed, so the permission request below still runs. Of the two callbacks, the first opens
     * the acquire window and the second requests the required permissions with two callbacks that
     * both finish this activity.
     */
    public final void showFloatPermissionTip() {
        try {
            Toast toast = new Toast(AuthorityCenterActivity.this);
            View toastLayout = View.inflate(AuthorityCenterActivity.this, R.layout.layout_acquire_float_permission, null);
            toast.setView(toastLayout);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            Analytics.logTopicEvent("topic-7vg7r7dvg", "privacycenter_repairanime_viewed");
        } catch (Exception ignored) {

        }

        PermissionAcquireUtils.requestFloatPermission(new Runnable() {
            @Override
            public void run() {
                showAcquireWindow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                SafeRunnable finishTask = new SafeRunnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };

                Runnable finishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };

                PermissionAcquireUtils.requestPermissions(PermissionAcquireUtils.getRequiredPermissions(), finishTask, finishRunnable, "Splash");
            }
        }, "Splash");
    }
}
