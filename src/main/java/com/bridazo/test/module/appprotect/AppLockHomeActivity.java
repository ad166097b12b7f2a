/*
 * Shows the app-lock home screen: an advanced section with intruder-selfie and security-question
 * entries, plus two expandable sections that split installed apps, except this app, into locked
 * and unlocked. On each start while the base activity's isLocked is false, it suspends
 * Settings-app locking, may lock an app passed in by a recommendation intent, reloads the locked
 * apps and rebuilds the list. On each resume it collects the missing permissions into
 * pendingActions and shows a guide dialog for them. Leaving through the up button, and through
 * back until the permission guide is dismissed, can first be stopped by a security-question setup
 * dialog. onStop resumes Settings-app locking and closes the guide dialog.
 */
package com.bridazo.test.module.appprotect;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.ExitDialogBuilder;
import com.drabevik.max.core.SecurityCheck;
import com.drabevik.max.core.DividerItem;
import com.drabevik.max.core.HeaderItem;
import com.drabevik.max.core.ExpandableHeaderItem;
import com.drabevik.max.core.AppLockItem;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.PermissionChecker;
import com.drabevik.max.core.PermissionCheckerFactory;
import com.drabevik.max.core.PermissionGuideDialog;
import com.drabevik.max.core.AppLockGuideController;
import com.drabevik.max.core.AppConfigProvider;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AppLockManager2;
import com.drabevik.max.core.AbstractFlexibleItem;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLockHomeActivity extends HSAppLockActivityWithLock {
    /**
     * An activity extras which used to show caller which package jump to App Lock Home
     */
    public static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";
    /**
     * Label of the EXTRA_PACKAGE_NAME app, shown in the confirmation toast; the auto-lock runs
     * only when both this and the package name are non-empty.
     */
    public static final String EXTRA_APP_LABEL = "EXTRA_APP_LABEL";
    /**
     * An activity extras which, if true, makes this screen lock the app given by EXTRA_PACKAGE_NAME when it starts
     */
    public static final String EXTRA_RECOMMEND_JUMP_TO_APP_LOCK_HOME = "EXTRA_RECOMMEND_JUMP_TO_APP_LOCK_HOME";

    /**
     * Backing adapter; its data always comes from buildItems, as a full rebuild in onStart and as
     * a reuse of the existing sections after a lock toggle.
     */
    public ItemAdapter<AbstractFlexibleItem> adapter;
    public PermissionGuideDialog permissionDialog;
    /**
     * Read from the launch intent in onCreate and set to "" once the app has been locked, so a
     * later onStart does not lock it again even though the intent extra stays true.
     */
    public String pendingPackageName;
    public String appLabel;
    /**
     * Pre-incremented before logging, so the first visible start of an instance reports an Amount
     * of 2.
     */
    public int viewCount = 1;
    /**
     * Makes each privacy event log at most once per activity instance, however many times onResume
     * runs after the permission is granted.
     */
    public boolean usagePrivacyReported;
    public boolean floatPrivacyReported;

    public AppLockGuideController lockController;
    /**
     * Ordered steps still needed: usage access first, then the overlay window; rebuilt on every
     * resume and used by the guide dialog's button.
     */
    public List<Runnable> pendingActions = new ArrayList<>();
    public PermissionChecker permissionChecker = PermissionCheckerFactory.create();

    public HeaderItem advancedHeaderItem;
    public ActionItem securityQuestionsItem;
    /**
     * Kept across partial rebuilds so their children and expanded state survive when an app moves
     * between them.
     */
    public ExpandableHeaderItem lockedSection, unlockedSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_app_lock_home);
        Analytics.logEvent("topic-7v79espux", "applock_mainpage_viewed");
        AnalyticsHelper.trackScreen("AppLock");

        // Both values may be null when the screen is opened without a recommendation; the
        // TextUtils.isEmpty checks in onStart cover that case.
        pendingPackageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        appLabel = getIntent().getStringExtra(EXTRA_APP_LABEL);

        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.app_lock_home_toolbar_title));

        findViewById(R.id.settings_icon_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppLockHomeActivity.this, AppLockSettingActivity.class));
            }
        });

        adapter = new ItemAdapter<>(new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.app_lock_home_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        lockController = new AppLockGuideController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the controller created at the end of onCreate.
        lockController.onDestroy();

        AppLockManager2.getInstance().release();
    }

    @Override
    public void onStart() {
        super.onStart();

        // All start work, including the Settings suspension that onStop undoes, is skipped while
        // the base activity reports it is locked.
        if (!isLocked) {
            // Suspend locking of the Settings app while this screen is shown
            AppLockProvider.suspendLockFor("com.android.settings");

            Intent intent = getIntent();
            // The extra is read from the current intent, but the lock also needs the fields
            // captured in onCreate, which are cleared after the first use.
            if (intent.getBooleanExtra(EXTRA_RECOMMEND_JUMP_TO_APP_LOCK_HOME, false)) {
                if (!TextUtils.isEmpty(pendingPackageName) && !TextUtils.isEmpty(appLabel)) {
                    AppLockManager2.getInstance().lockApp(pendingPackageName, System.currentTimeMillis());
                    Toast.makeText(this, getString(R.string.toast_add_lock_app, appLabel), Toast.LENGTH_SHORT).show();
                    pendingPackageName = "";
                    appLabel = "";
                }
            }

            // Reloaded before the full rebuild so each app is sorted into the right section,
            // including one just locked above.
            AppLockManager2.getInstance().reloadLockedApps();
            adapter.updateDataSet(buildItems(true));
            adapter.notifyDataSetChanged();

            lockController.onResume();

            AnalyticsLogger.logEventWithParam("AppLock_HomePage_Viewed", "Amount", String.valueOf(++viewCount));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: showGuideDialog decides from pendingActions, so the list must be
        // collected first.
        collectPendingActions();
        showGuideDialog();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Resume locking of the Settings app
        AppLockProvider.resumeLockFor("com.android.settings");

        // A guide dialog left open while hidden is dismissed here; the next onResume builds a
        // fresh one if steps remain.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (getIntent() != null) {
            // Copies the entrance value from the intent this activity was started with into the
            // new intent before the base class handles it.
            intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        }
        super.onNewIntent(intent);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The event is consumed either way; the activity finishes only when no setup dialog
            // was shown, so the dialog's own buttons decide whether to leave.
            if (!showSecurityQuestionsSetupIfNeeded()) {
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Once the permission guide has been dismissed, back goes straight to the default handling
        // without the security-question prompt.
        if (!PermissionUtils.isGuideDismissed() && showSecurityQuestionsSetupIfNeeded()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0 is handled, and only a grant is logged; a denial records nothing.
        if (requestCode == 0) {
            if (PermissionUtils.isPermissionGranted(this)) {
                // Permission success
                AnalyticsLogger.logEvent("Intruder_PerimissonAlert_Turnon_Success");
            }
        }
    }

    /**
     * Returns true when the setup dialog was shown, which tells both callers not to finish. It
     * shows only when no security question is set and setup is not marked completed.
     */
    public final boolean showSecurityQuestionsSetupIfNeeded() {
        if (!AppLockProvider.isSecurityQuestionSet() && !SecurityCheck.isSetupCompleted()) {
            ExitDialogBuilder builder = new ExitDialogBuilder(this);
            builder.setHeaderIcon(R.drawable.bg_setup_security_question_header);
            builder.setTitle(R.string.setup_security_questions_title);
            builder.setSubtitle(R.string.setup_security_questions_subtitle2);
            builder.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog also leaves the screen, while the positive button below
                    // keeps the screen open beneath the setup activity.
                    dismissDialog();
                    finish();
                }
            });
            builder.setPositiveButton(R.string.setup_security_questions_positive_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppLockHomeActivity.this, SecurityQuestionSetActivity.class);
                    startActivity(intent);

                    dismissDialog();
                }
            });
            // The count is read before markDialogShown runs, so the current showing is not counted
            // in this check.
            if (SecurityCheck.getShownCount() >= 2) {
                // After repeated prompts, enable skip option
                builder.setNegativeButton(R.string.setup_security_questions_negative_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SecurityCheck.setSkipEnabled(true);

                        dismissDialog();
                        finish();
                    }
                });
            }
            // Not cancelable, so the dialog can be left only through its buttons.
            builder.setCancelable(false);

            showDialog(builder);

            SecurityCheck.markDialogShown();

            return true;
        }
        return false;
    }

    public final void collectPendingActions() {
        // Cleared first so repeated resumes do not stack duplicate steps.
        pendingActions.clear();
        if (!PermissionUtils.isUsageAccessGranted()) {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.requestUsageAccess(AppLockHomeActivity.this);
                }
            });
        } else if (!usagePrivacyReported) {
            Analytics.logEvent("topic-7v79espux", "privacy_usage_get");
            usagePrivacyReported = true;
        }

        if (permissionChecker.needsFloatWindowPermission()) {
            pendingActions.add(new Runnable() {
                @Override
                public void run() {
                    permissionChecker.openFloatWindowSetting();
                }
            });
        } else if (!floatPrivacyReported) {
            Analytics.logEvent("topic-7v79espux", "privacy_float_get");
            floatPrivacyReported = true;
        }
    }

    public final void showGuideDialog() {
        // With no steps left, the main-list entrance flag is turned off; any missing step turns it
        // back on.
        if (pendingActions.isEmpty()) {
            saveMainListEntrancePref(false);
            return;
        }
        Analytics.logEvent("topic-7v79espux", "privacy_window_get");
        saveMainListEntrancePref(true);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_guide_app_protect_permission, null);
        ImageView dialogUsageAccessPermissionAcquired = view.findViewById(R.id.dialog_usage_access_permission_acquired);
        ImageView dialogOverlayPermissionAcquired = view.findViewById(R.id.dialog_overlay_permission_acquired);
        // If float windows are unsupported, the whole overlay row is hidden. Otherwise its
        // acquired mark is hidden while that permission is still missing.
        if (!permissionChecker.isFloatWindowSupported()) {
            view.findViewById(R.id.app_lock_dialog_overlay_permission).setVisibility(View.GONE);
        } else if (permissionChecker.needsFloatWindowPermission()) {
            dialogOverlayPermissionAcquired.setVisibility(View.GONE);
        }
        if (PermissionUtils.isUsageAccessGranted()) {
        } else {
            dialogUsageAccessPermissionAcquired.setVisibility(View.GONE);
        }
        permissionDialog = new PermissionGuideDialog(this, R.style.DialogTransparentTheme);
        permissionDialog.setContentView(view);
        permissionDialog.show();
        Button permissionDialogAction = view.findViewById(R.id.lock_app_dialog_action);
        permissionDialogAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs only the first pending step and removes it. For example, with both
                // permissions missing, the tap opens usage access; on return, onResume collects
                // again and the dialog shows the overlay step if it is still needed.
                Iterator<Runnable> iterator = pendingActions.iterator();
                if (iterator.hasNext()) {
                    iterator.next().run();
                    iterator.remove();
                }
                permissionDialog.dismiss();
            }
        });
    }

    public final void saveMainListEntrancePref(boolean shouldShow) {
        // Written to a preferences file separate from the one buildItems uses.
        PrefsManager prefs = PrefsManager.getInstance(this, "optimizer_main_list_app_lock");
        prefs.putBoolean("PREF_KEY_SHOULD_SHOW_MAIN_LIST_ENTRANCE", shouldShow);
    }

    // Called by the guide controller while usage access is still missing: re-reads which apps
    // are locked.
    public void refreshLockState() {
        AppLockManager2.getInstance().reloadLockedApps();
    }

    // Called by the guide controller while the overlay step is still due: the main list keeps
    // its app-lock entrance.
    public void onFloatPermissionNeeded() {
        saveMainListEntrancePref(true);
    }

    // Delegates to the lock action of the base activity
    public void runLockAction() {
        performLockAction();
    }

    /**
     * With refreshAll false, the advanced header and both sections built earlier are reused and
     * only their titles, order and child views are refreshed; anything not built yet is created
     * regardless.
     */
    public final List<AbstractFlexibleItem> buildItems(boolean refreshAll) {
        List<AbstractFlexibleItem> items = new ArrayList<>();

        if (refreshAll || advancedHeaderItem == null) {
            advancedHeaderItem = new HeaderItem(getString(R.string.app_lock_home_advanced_text));

            ActionItem intruderItem = new ActionItem(this,
                    AppCompatResources.getDrawable(this, R.drawable.svg_intruder_icon),
                    getString(R.string.intruder_text),
                    getString(R.string.intruder_function_description));
            intruderItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppLockHomeActivity.this, IntruderSelfieActivity.class);
                    intent.putExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", false);
                    startActivity(intent);
                }
            });
            intruderItem.setParent(advancedHeaderItem);
            advancedHeaderItem.addChild(intruderItem);

            securityQuestionsItem = new ActionItem(this,
                    AppCompatResources.getDrawable(this, R.drawable.ic_set_up_security_questions),
                    getString(R.string.setup_security_questions_title),
                    getString(R.string.setup_security_questions_subtitle));
            securityQuestionsItem.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppLockHomeActivity.this, SecurityQuestionSetActivity.class);
                    startActivity(intent);
                }
            });
            securityQuestionsItem.setParent(advancedHeaderItem);
            advancedHeaderItem.addChild(securityQuestionsItem);
        }

        // Updated on every call, even when the item is reused, so the title switches to the reset
        // wording once a question has been set.
        if (AppLockProvider.isSecurityQuestionSet()) {
            securityQuestionsItem.setTitle(getString(R.string.setup_security_questions_reset_title));
        } else {
            securityQuestionsItem.setTitle(getString(R.string.setup_security_questions_title));
        }
        advancedHeaderItem.refresh();

        items.add(advancedHeaderItem);
        items.add(new DividerItem());

        // A full rebuild discards both sections and sorts every installed app again with the
        // current lock state.
        if (refreshAll || lockedSection == null || unlockedSection == null) {
            lockedSection = new ExpandableHeaderItem(this);
            unlockedSection = new ExpandableHeaderItem(this);
            AppLockItem.LockListener listener = new AppLockItem.LockListener() {
                @Override
                public void onUsageStatsPermissionNeeded() {

                }

                @Override
                public void onLockChanged(boolean locked, AppLockItem item) {
                    // Moves the toggled item into the other section, then rebuilds with refreshAll
                    // false so the existing sections, and how far each is expanded, are kept.
                    if (locked) {
                        unlockedSection.removeItem(item);
                        lockedSection.addItem(item);
                    } else {
                        lockedSection.removeItem(item);
                        unlockedSection.addItem(item);
                    }
                    String sectionSizesLog = "onItemClick: locked=" + locked + ", " +
                            "lockedHeaderItemSize=" + lockedSection.getChildItems().size() + ", " +
                            "unlockHeaderItemSize=" + unlockedSection.getChildItems().size();
                    String expandStateLog = "onItemClick: lockedHeaderItem Expand=" + lockedSection.isExpanded() + ", " +
                            "unlockHeaderItem Expand=" + unlockedSection.isExpanded();

                    adapter.updateDataSet(buildItems(false));
                    String expandStateAfterUpdateLog = "onItemClick: updateDataSet lockedHeaderItem Expand=" + lockedSection.isExpanded() + ", " +
                            "unlockHeaderItem Expand=" + unlockedSection.isExpanded();
                }
            };

            // Copied into a new list so removing entries through the iterator leaves the
            // provider's list untouched.
            List<ApplicationInfo> installedApps = new ArrayList<>(AppConfigProvider.getInstance().getInstalledApps());
            for (Iterator<ApplicationInfo> iterator = installedApps.iterator(); iterator.hasNext(); ) {
                ApplicationInfo info = iterator.next();
                // This app itself is never offered for locking.
                if (TextUtils.equals(info.packageName, getPackageName())) {
                    iterator.remove();
                    continue;
                }
                AppLockItem item = new AppLockItem(this, info);
                item.setListener(listener);
                if (AppLockManager2.getInstance().isAppLocked(info.packageName)) {
                    lockedSection.addItem(item);
                } else {
                    unlockedSection.addItem(item);
                }
            }

            PrefsManager prefsManager = PrefsManager.getInstance(getApplicationContext(), "optimizer_app_lock_ui");
            // The stored flag defaults to true, so the locked section starts expanded only the
            // first time it has at least one app; after that it starts collapsed.
            if (lockedSection.getChildItems().size() > 0 && prefsManager.getBoolean("PREF_KEY_FIRST_LOCK_HOME_LOCKED_APP_VIEWED", true)) {
                prefsManager.putBoolean("PREF_KEY_FIRST_LOCK_HOME_LOCKED_APP_VIEWED", false);
                lockedSection.setExpanded(true);
            } else {
                lockedSection.setExpanded(false);
            }
        }

        // The count goes into the title; for example, 3 locked apps gives
        // getString(R.string.locked_app, 3).
        lockedSection.setTitle(getString(R.string.locked_app, lockedSection.getChildItems().size()));
        lockedSection.sortItems();
        lockedSection.refreshItems();
        items.add(lockedSection);

        items.add(new DividerItem());

        unlockedSection.setTitle(getString(R.string.unlock_app, unlockedSection.getChildItems().size()));
        unlockedSection.sortItems();
        unlockedSection.refreshItems();
        items.add(unlockedSection);

        return items;
    }
}
