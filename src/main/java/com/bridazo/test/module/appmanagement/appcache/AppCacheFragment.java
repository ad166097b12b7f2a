/*
 * Lists per-app cache found by CacheScanManager, lets the user pick entries and clean them, and
 * gates this on permission checks that vary by Android version. onCreateView builds the views. On
 * the first three entries without permission it shows a permission alert; otherwise it registers
 * the scan listener. Scan results fill AppCacheAdapter, and refreshCacheInfo recomputes the size
 * texts, clean-button state and label after every data change. Cleaning runs through
 * CleanAppCacheActivity below Android M, or through a CleanConfirmDialog from M on, and results
 * come back through onActivityResult or the dialog listener. The settings package is added to
 * AppLockProvider's skip list around each trip to system settings and removed when that trip ends.
 */
package com.bridazo.test.module.appmanagement.appcache;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.AppCacheAdapter;
import com.drabevik.max.cn.CacheScanManager;
import com.drabevik.max.cn.CleanConfirmDialog;
import com.drabevik.max.cn.FormattedSize;
import com.drabevik.max.cn.PermissionGuide;
import com.drabevik.max.cn.PermissionManager;
import com.drabevik.max.cn.PermissionUtils;
import com.drabevik.max.cn.SharedPrefs;
import com.drabevik.max.cn.UsageStatsChecker;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.junkclean.PermissionAlertActivity;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.ArrayList;
import java.util.List;

public class AppCacheFragment extends Fragment {
    /**
     * Set in onAttach and used as the context for intents, dialogs and strings; the views below
     * are bound in onCreateView.
     */
    private Activity activity;
    private RelativeLayout grantViewGroup;
    private RelativeLayout totalCacheViewGroup;

    private RelativeLayout loadingFrame;

    /**
     * Cached result of updatePermissionState, read by cleanCache, onCreateView and
     * onActivityResult right after a refresh.
     */
    private boolean permissionGranted;
    private RelativeLayout selectViewGroup;
    private FlashButton cleanButton;
    private TextView totalSizeText;
    private TextView unitText;
    private TextView totalSizeBigText;
    private TextView selectSizeText;
    private ThreeStatesCheckBox selectAllCheckBox;
    private PercentRelativeLayout blankView;
    private AppCacheAdapter cacheAdapter;

    /**
     * Registered when the user taps grant-now and removed in onDestroyView.
     */
    private PermissionManager.Listener permissionListener = new PermissionManager.Listener() {
        @Override
        public void onPermissionResult(boolean granted) {
            // Clears the skip entry added before the permission guide opened, whether or not
            // permission was granted.
            AppLockProvider.removeSkipPackage("com.android.settings");
            if (granted) {
                AppLockProvider.setSkipEnabled(true);

                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
                // CLEAR_TOP with SINGLE_TOP returns to an existing AppManagerActivity instead of
                // stacking a new one.
                Intent mIntent = new Intent(HSApplication.getContext(), AppManagerActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HSApplication.getContext().startActivity(mIntent);
                updateListVisibility(true);
            }
        }
    };

    /**
     * Attached only through updateListVisibility and detached in onDestroyView.
     */
    CacheScanManager.Listener cacheScanListener = new CacheScanManager.Listener() {
        @Override
        public void onScanStart() {

        }

        @Override
        public void onScanProgress(int progress, int totalCount, HSAppSysCache appJunkInfo) {
            // Every progress callback makes sure the loading frame is shown.
            loadingFrame.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScanError(int error, String message) {
            loadingFrame.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScanComplete(List<HSAppSysCache> appCaches, long totalSize) {
            loadingFrame.setVisibility(View.GONE);
            // The second argument to setData is true when the special permission is held or the
            // device is below Android O, and false otherwise.
            if (PermissionUtils.isSpecialPermissionGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                cacheAdapter.setData(appCaches, true);
            } else {
                cacheAdapter.setData(appCaches, false);
            }
            refreshCacheInfo();
        }
    };

    /**
     * Re-checks permissions first, since they may have changed while the user was in settings.
     * Below M, CleanAppCacheActivity runs with the selected items under request 1007. On M and
     * later with every permission, a confirm dialog does the cleaning. Otherwise the permission
     * alert opens with scene "detail".
     */
    private void cleanCache() {
        updatePermissionState();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            AppLockProvider.addSkipPackage("com.android.settings");
            Intent intent = new Intent(activity, CleanAppCacheActivity.class);
            intent.putParcelableArrayListExtra("INTENT_EXTRA_DATA", cacheAdapter.getSelectedItems());
            startActivityForResult(intent, 1007);

        } else if (permissionGranted) {

            AppLockProvider.addSkipPackage("com.android.settings");
            // Both onConfirm and onDismiss remove the skip entry, so it is cleared whether the
            // dialog completes or is just closed.
            CleanConfirmDialog dialog = new CleanConfirmDialog(activity, cacheAdapter.getSelectedItems(), new CleanConfirmDialog.Listener() {
                @Override
                public void onConfirm(List<String> packageNameToRemove) {
                    AppLockProvider.removeSkipPackage("com.android.settings");
                    // Drops the packages the dialog reports as cleaned, then refreshCacheInfo
                    // recomputes the sizes; a total of zero shows the blank view.
                    cacheAdapter.removeItems(packageNameToRemove);
                    refreshCacheInfo();

                    if (cacheAdapter.getTotalSize() == 0) {
                        blankView.setVisibility(View.VISIBLE);
                    }

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    AppLockProvider.removeSkipPackage("com.android.settings");
                }
            });
            dialog.show();

        } else {

            showPermissionAlert( "detail");

        }
    }

    /**
     * Each clause passes automatically on versions where its permission is not checked: the
     * special permission from O on, and overlay and usage-stats access from M on. Example: on an M
     * device only overlay and usage stats count, and below M the result is always true.
     */
    private void updatePermissionState() {
        permissionGranted = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O  || PermissionUtils.isSpecialPermissionGranted()
        ) && (PermissionUtils.isOverlayPermissionGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        ) && (UsageStatsChecker.isPermissionGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    /**
     * Does nothing when PermissionUtils says no alert may be shown; otherwise the result returns
     * to onActivityResult under request code 1.
     */
    private void showPermissionAlert(String sceneType) {
        if (!PermissionUtils.canShowPermissionAlert(activity)) {
            return;
        }

        Intent intent = new Intent(activity, PermissionAlertActivity.class);
        intent.putExtra("EXTRA_FROM_ACTIVITY", "AppManagerCache");
        intent.putExtra("INTENT_EXTRA_SCENE_TYPE", sceneType);
        startActivityForResult(intent, 1);
    }

    /**
     * Passing true shows the totals and selection rows and hides the grant prompt, and false does
     * the reverse. Either way the scan listener is removed before it is added, so calling this
     * again does not add it a second time.
     */
    private void updateListVisibility(boolean show) {
        if (show ) {
            grantViewGroup.setVisibility(View.GONE);
            totalCacheViewGroup.setVisibility(View.VISIBLE);
            selectViewGroup.setVisibility(View.VISIBLE);
        } else {
            grantViewGroup.setVisibility(View.VISIBLE);
            totalCacheViewGroup.setVisibility(View.GONE);
            selectViewGroup.setVisibility(View.GONE);
        }
        CacheScanManager.getInstance().removeListener(cacheScanListener);
        CacheScanManager.getInstance().addListener(cacheScanListener);
    }

    /**
     * Called after adapter changes, scan completion and removals. With no items it only shows the
     * blank view and leaves the texts, button and checkbox unchanged.
     */
    private void refreshCacheInfo() {
        if (cacheAdapter.getItemCount() == 0) {
            blankView.setVisibility(View.VISIBLE);
            return;
        } else {
            blankView.setVisibility(View.GONE);
        }

        // The checkbox is updated only when its state differs from the adapter's, so it mirrors
        // none, partial or full selection.
        if (selectAllCheckBox.getCheckedState() != cacheAdapter.getCheckedState()) {
            selectAllCheckBox.setCheckedState(cacheAdapter.getCheckedState());
        }

        // Both clickable and enabled are toggled. The analytics block below checks isClickable, so
        // it runs only when something is selected.
        if (cacheAdapter.getSelectedSize() == 0) {
            cleanButton.setEnabled(false);
            cleanButton.setClickable(false);
            cleanButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        } else {
            cleanButton.setClickable(true);
            cleanButton.setEnabled(true);
            cleanButton.setBackgroundResource(R.drawable.button_custom_4dp);
        }

        FormattedSize selectedSize = new FormattedSize(cacheAdapter.getSelectedSize());
        FormattedSize totalSize = new FormattedSize(cacheAdapter.getTotalSize());
        totalSizeBigText.setText(totalSize.number);
        unitText.setText(totalSize.unit);
        selectSizeText.setText(selectedSize.display);
        totalSizeText.setText("/" + totalSize.display);

        // Example: a selected number "12.5" with unit "MB" becomes "12.5 MB", which is put into
        // the clean_xx_mb_cache string.
        String mergedSizeString = selectedSize.number + " " + selectedSize.unit;
        String allText = activity.getString(R.string.clean_xx_mb_cache, mergedSizeString);
        // indexOf finds the first occurrence of the number in the full label; if it returns -1,
        // the label stays unstyled.
        int highlightIndex = allText.indexOf(selectedSize.number);
        SpannableString spanText = new SpannableString(allText);

        // Highlight the selected size number in the button label
        if (highlightIndex != -1) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fcd942"));
            spanText.setSpan(foregroundColorSpan, highlightIndex, highlightIndex + selectedSize.number.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), highlightIndex, highlightIndex + selectedSize.number.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        cleanButton.setText(spanText);

        if (cleanButton.isClickable()) {
            // Buckets the total size, not the selected size, for analytics, and only when
            // FormattedSize reports MB. Example: number "123.4" truncates to 123, which fails the
            // <100 test and passes <200, giving "100-200". Values of 1000 and up give "1000up",
            // and other units log nothing.
            if (totalSize.unit.equals("MB")) {
                int totalSizeInt = (int) Float.parseFloat(totalSize.number);
                String scIndex;
                if (totalSizeInt < 10) {
                    scIndex = "0-10";
                } else if (totalSizeInt < 50) {
                    scIndex = "10-50";
                } else if (totalSizeInt < 100) {
                    scIndex = "50-100";
                } else if (totalSizeInt < 200) {
                    scIndex = "100-200";
                } else if (totalSizeInt < 400) {
                    scIndex = "200-400";
                } else if (totalSizeInt < 600) {
                    scIndex = "400-600";
                } else if (totalSizeInt < 800) {
                    scIndex = "600-800";
                } else if (totalSizeInt < 1000) {
                    scIndex = "800-1000";
                } else {
                    scIndex = "1000up";
                }
                // Runs on every refresh that leaves the button clickable, not just once per visit.
                AnalyticsLogger.logEvent("AppCache_DetailPage_Viewed", new String[]{"CacheSize", scIndex});
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns from PermissionAlertActivity, and 1007 returns from
        // CleanAppCacheActivity.
        switch (requestCode) {
            case 1:
                updatePermissionState();
                // Without full permission, or with nothing selected, this only refreshes the
                // display. Otherwise the user has come back able to clean, and cleanCache carries
                // on.
                if (!(permissionGranted) || cacheAdapter.getSelectedSize() == 0) {
                    // A visible blank view means the list never loaded or came up empty, so this
                    // switches to loading and reattaches the scan listener.
                    if (blankView.getVisibility() == View.VISIBLE) {
                        blankView.setVisibility(View.GONE);
                        loadingFrame.setVisibility(View.VISIBLE);
                        updateListVisibility(PermissionUtils.isSpecialPermissionGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
                    }
                    // Leaves the grant prompt once the special permission is held, and always
                    // below O.
                    if ((PermissionUtils.isSpecialPermissionGranted() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && grantViewGroup.getVisibility() == View.VISIBLE) {
                        updateListVisibility(true);
                    }
                } else {
                    cleanCache();
                }
                break;
            case 1007:
                // Clears the skip entry that cleanCache added before launching the clean activity;
                // this happens even when no data comes back.
                AppLockProvider.removeSkipPackage("com.android.settings");
                if (data != null) {
                    ArrayList<String> list = new ArrayList<>();
                    // The result holds the package names of cleaned apps, which are removed from
                    // the adapter just as in the dialog path.
                    list.addAll(data.getStringArrayListExtra("INTENT_EXTRA_RESULT_DATA"));
                    cacheAdapter.removeItems(list);
                    refreshCacheInfo();
                    if (cacheAdapter.getTotalSize() == 0) {
                        blankView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_app_cache, container, false);

        // permissionGranted must be current before the entry check further down.
        updatePermissionState();

        grantViewGroup = (RelativeLayout) contentView.findViewById(R.id.grant_relative_view_group);
        totalCacheViewGroup = (RelativeLayout) contentView.findViewById(R.id.total_cache_view_group);
        selectViewGroup = (RelativeLayout) contentView.findViewById(R.id.select_view_group);
        ListView appCacheListView = (ListView) contentView.findViewById(R.id.app_cache_list_view);
        blankView = (PercentRelativeLayout) contentView.findViewById(R.id.blank_view_group);
        loadingFrame = (RelativeLayout) contentView.findViewById(R.id.loading_frame_layout);
        // The adapter reports taps that need the special permission, which are alerted only on O
        // and later, and every data change, which reruns refreshCacheInfo.
        cacheAdapter = new AppCacheAdapter(activity, new AppCacheAdapter.Listener() {
            @Override
            public void onPermissionRequired() {
                if (!PermissionUtils.isSpecialPermissionGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showPermissionAlert("detail");
                }
            }

            @Override
            public void onDataChanged() {
                refreshCacheInfo();
            }
        });

        appCacheListView.setAdapter(cacheAdapter);
        cleanButton = (FlashButton) contentView.findViewById(R.id.cache_clean_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("AppCache_DetailPage_Clean_Cliked");
                cleanCache();
            }
        });
        // Starts disabled until refreshCacheInfo sees a non-zero selection.
        cleanButton.setClickable(false);
        cleanButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        totalSizeBigText = (TextView) contentView.findViewById(R.id.total_cache_size_big_text_view);
        totalSizeText = (TextView) contentView.findViewById(R.id.total_cache_size_text_view);
        selectSizeText = (TextView) contentView.findViewById(R.id.select_cache_size_text_view);
        unitText = (TextView) contentView.findViewById(R.id.unit_text_view);
        selectAllCheckBox = (ThreeStatesCheckBox) contentView.findViewById(R.id.select_all_check_box);
        selectAllCheckBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckBoxClickListener() {
            @Override
            public void onCheckBoxClick(ThreeStatesCheckBox checkBox, int checkedState) {
                // State 2 selects every item; any other state the checkbox reports clears the
                // selection.
                cacheAdapter.selectAll(checkedState == 2);
            }
        });

        // Registers the permission listener and adds the settings skip entry before opening the
        // guide, so the result handler can undo the skip and reopen AppManagerActivity.
        contentView.findViewById(R.id.grant_now_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.getInstance().addListener(permissionListener);
                AppLockProvider.addSkipPackage("com.android.settings");
                PermissionGuide.getInstance().showPermissionGuide(activity, activity.getString(R.string.clean_app_cache_permission_title, HSApplication.getContext().getString(R.string.app_name)));
            }
        });

        final String prefFileNameForPermissionRequest = "PREF_FILE_NAME_PERMISSION_REQUEST";
        final String prefKeyNameForPermissionRequestTime = "PREF_KEY_NAME_PERMISSION_REQUEST_COUNT";

        SharedPrefs internalSharedPreferences = SharedPrefs.getInstance(activity, prefFileNameForPermissionRequest);
        // Counts how many times the entrance alert has been shown for missing permission, kept in
        // its own preferences file.
        int permissionRequestCount = internalSharedPreferences.getInt(prefKeyNameForPermissionRequestTime, 0);

        // Example: with permission missing, counts 0, 1 and 2 show the alert and store 1, 2 and 3.
        // From 3 on, the else branch loads the list even without permission, showing the grant
        // prompt on O and later when the special permission is missing.
        if (!permissionGranted && permissionRequestCount < 3) {
            showPermissionAlert( "entrance");
            // The blank view covers the list until the alert returns through request code 1.
            blankView.setVisibility(View.VISIBLE);
            loadingFrame.setVisibility(View.GONE);

            internalSharedPreferences.putInt(prefKeyNameForPermissionRequestTime, permissionRequestCount + 1);
        } else {
            blankView.setVisibility(View.GONE);
            loadingFrame.setVisibility(View.VISIBLE);
            updateListVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionUtils.isSpecialPermissionGranted());
        }
        TextView userTextView = (TextView) contentView.findViewById(R.id.desc);
        userTextView.setText(activity.getString(R.string.grant_max_permission_and_we_will_handle_it,activity.getString(R.string.app_name)));

        return contentView;
    }


    @Override
    public void onDestroyView() {
        // Detaches both listeners so that manager callbacks no longer reach this fragment's views
        // after they are destroyed.
        super.onDestroyView();
        PermissionManager.getInstance().removeListener(permissionListener);
        CacheScanManager.getInstance().removeListener(cacheScanListener);
    }
}
