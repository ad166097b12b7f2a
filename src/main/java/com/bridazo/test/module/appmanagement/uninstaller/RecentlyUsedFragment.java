/*
 * Lists installed apps with checkboxes and uninstalls the chosen ones, under a header that shows
 * memory use, a sort-order spinner and an optional express ad. onResume registers managerListener
 * with the shared scanner and starts a scan; the scanner's callbacks show or hide the progress
 * overlay and hand the loaded list to the adapter. Selection changes and uninstall results all
 * lead to updateViews, which sets the uninstall button's label, enabled state and background and
 * shows the empty cover. An uninstall starts either from the confirm dialog, for every selected
 * item, or from an item's detail dialog, for one app; both report to uninstallListener. The
 * callbacks read view fields assigned in onCreateView.
 */
package com.bridazo.test.module.appmanagement.uninstaller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.tormerio.device.common.HSAppInfo;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.AdConfig2;
import com.drabevik.max.core.AdLoader4;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppDetailDialog;
import com.drabevik.max.core.AppItem;
import com.drabevik.max.core.AppListAdapter;
import com.drabevik.max.core.AppUninstaller;
import com.drabevik.max.core.DeviceManager;
import com.drabevik.max.core.ExitDialogBuilder;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.InstalledAppScanner;
import com.drabevik.max.core.NotificationCenter;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.UsageAccessGuide;
import com.drabevik.max.core.UsageAccessManager;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class RecentlyUsedFragment extends Fragment{

    public TextView installedAppsView;
    public AppManagerActivity managerActivity;
    /**
     * Apps whose uninstall failed; the next loaded list drops entries matching these, and then the
     * list is emptied.
     */
    public List<AppItem> recentItems = new ArrayList<>();
    public ViewGroup coverGroup;
    public ViewGroup progressBarGroup;
    public ViewGroup uninstallViewGroup;
    public FlashButton uninstallButton;
    public AppListAdapter adapter;
    public InstalledAppScanner manager;
    public AppUninstaller uninstallTask;
    public ExpressAdWrapperView nativeAdHolder;


    public Spinner orderSpinner;
    /**
     * Adapter sort code, which differs from the spinner position: position 0 maps to 1, position 1
     * to 0, position 2 to 2. The starting value 1 matches position 0.
     */
    public int sortMode = 1;
    public String[] orderOptions;
    public Handler handler;
    public ViewGroup adLayout;

    public RecentlyUsedFragment()
    {
        super();
        // A no-argument Handler binds to the constructing thread's Looper; it only times out the
        // usage-access listener registered in showUsageAccessDialog.
        handler = new Handler();
        this.manager = InstalledAppScanner.getInstance();
    }

    /**
     * Scanner callbacks; onResume registers them and onDestroyView clears them, so they only run
     * while the views below exist.
     */
    public InstalledAppScanner.Callback managerListener = new InstalledAppScanner.Callback() {
        @Override
        public void onScanStarted() {
            progressBarGroup.setVisibility(View.VISIBLE);
            // Marks the adapter as loading until onAppsLoaded supplies a list.
            adapter.setLoaded(false);
        }

        @Override
        public void onAppAdded(AppItem model) {

        }

        @Override
        public void onAppsLoaded(List<AppItem> models) {
            // Removal uses AppItem.equals. Clearing right after means each recorded failure
            // affects only this one load.
            models.removeAll(recentItems);
            recentItems.clear();
            adapter.setData(models, sortMode);
            adapter.setLoaded(true);
            progressBarGroup.setVisibility(View.GONE);
            updateViews();
        }

        @Override
        public void onScanFinished() {
            // Hides the overlay here too, so it goes away even when the scan ends without calling
            // onAppsLoaded.
            progressBarGroup.setVisibility(View.GONE);
        }

    };
    /**
     * Both reload methods only start a scan; results reach this fragment only while
     * managerListener is registered.
     */
    public void reloadData() {
        this.manager.startScan();
    }
    public void refreshData(){
        this.manager.startScan();
    }
    public AppUninstaller.UninstallCallback uninstallListener = new AppUninstaller.UninstallCallback() {
        @Override
        public void onFinished(int number) {
            // A run that removed nothing shows no snackbar and leaves the activity's fragments
            // untouched.
            if (number == 0) {
                return;
            }
            if (managerActivity != null) {
                managerActivity.resetFragments();
            }
            // Exactly one removal uses the singular string; for example 3 uses the plural string
            // with 3 inserted.
            Snackbar.make(uninstallViewGroup, number == 1 ? getString(R.string.am_apps_been_uninstalled_one) :
                    getString(R.string.am_apps_been_uninstalled, number), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onUninstalled(HSAppInfo info) {
            updateViews();
        }

        @Override
        public void onFailed(HSAppInfo info) {
            // Puts a fresh item for the app back in the list and records a second, separate item
            // in recentItems for the next load.
            AppItem model = getModel(info);
            adapter.addItem(model);
            model = new AppItem();
            model.setAppInfo(info);
            recentItems.add(model);
            updateViews();
        }
    };

    private AppItem getModel(HSAppInfo info) {
        AppItem model = new AppItem();
        model.setAppInfo(info);
        return model;
    }

    /**
     * Recomputes all uninstall-related UI from the adapter; called after a load, any selection
     * change and each uninstall result.
     */
    public final void updateViews() {
        long selectedSize = adapter.getSelectedSize();
        if (selectedSize == 0) {
            uninstallButton.setText(managerActivity.getString(R.string.am_uninstall));
        } else {
            FileSizeFormatter formatter = new FileSizeFormatter(selectedSize);
            // Appends the formatted total of the selected apps to the label, using
            // FileSizeFormatter's size and unit.
            uninstallButton.setText(String.format("%s (%s%s)", managerActivity.getString(R.string.am_uninstall), formatter.size,
                    formatter.unit));
        }

        // The button is usable only when the list is non-empty and at least one item is selected.
        if (adapter.getCount() == 0 || adapter.getSelectedItems().size() == 0) {
            uninstallButton.setEnabled(false);
            uninstallButton.setSelected(false);
        } else {
            uninstallButton.setEnabled(true);
            uninstallButton.setSelected(true);
        }

        installedAppsView.setText(managerActivity.getString(R.string.am_app_manager_installed_app, String.valueOf(adapter.getCount())));
        if (adapter.getCount() == 0) {
            coverGroup.setVisibility(View.VISIBLE);
        } else {
            coverGroup.setVisibility(View.GONE);
        }
        // Reads the enabled state set just above, so this step must stay after it.
        if (uninstallButton.isEnabled()) {
            uninstallButton.setBackgroundResource(R.drawable.selector_or_ripple_blue_button_4dp);
        } else {
            uninstallButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        }
    }
    public final boolean hasUsageAccess() {
        // Below Android O (API 26) usage access is treated as granted without asking
        // PermissionUtils.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        return PermissionUtils.isUsageAccessGranted();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppManagerActivity; any other host fails this cast with
        // ClassCastException.
        managerActivity = (AppManagerActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because managerActivity is set by then (onAttach runs first) and
        // onCreateView needs the adapter for the list.
        adapter = new AppListAdapter(managerActivity, new AppListAdapter.ItemListener() {

            @Override
            public void onItemClicked(AppItem model) {
                if (model == null) {
                    return;
                }
                AppDetailDialog dialog = new AppDetailDialog(managerActivity);
                dialog.setAppItem(model);
                dialog.setConfirmListener(confirmListener);
                managerActivity.showDialog(dialog);
                AnalyticsLogger.logEvent("AppManager_AppDetail_Clicked");
            }

            // Confirming the detail dialog uninstalls only that one app and leaves the current
            // selection unchanged.
            private AppDetailDialog.ConfirmListener confirmListener = new AppDetailDialog.ConfirmListener() {
                @Override
                public void confirm(AppItem model) {
                    uninstall(model);
                }
            };

            @Override
            public void onSelectionChanged(int flag, boolean causedByUser) {
                updateViews();
            }
            // Wraps the single item in a one-element list so it goes through the same
            // AppUninstaller path as a batch.
            private void uninstall(AppItem model) {
                List<AppItem> models = new ArrayList<AppItem>();
                models.add(model);
                List<HSAppInfo> infoList = new ArrayList<>();
                for (AppItem item : models) {
                    infoList.add(item.getAppInfo());
                }
                uninstallTask = new AppUninstaller(managerActivity, infoList, uninstallListener);
                uninstallTask.start();
            }
        });
    }

    public final void loadNativeAd() {
        // Releases any earlier ad first, so only one holder is kept; adLayout must already be set
        // by onCreateView.
        if (nativeAdHolder != null) {
            nativeAdHolder.release();
            nativeAdHolder = null;
        }
        if (AdConfig2.getInstance().isEnabled()) {
            AdAnalytics.logPlacement("UninstallFragment");
            ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
            // The ad container fills the header's height and takes only the width the ad needs.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            adLayout.setLayoutParams(layoutParams);
            nativeAdHolder = AdLoader4.loadExpressAd(managerActivity, "UninstallFragment", adLayout, new ExpressAdWrapperView.ExpressAdInteractionListener() {
                @Override
                public void onAdShown() {
                    AnalyticsLogger.logEvent("AppManager_Ad_Viewed", "AdType", "Native");
                    AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "AppManagementUninstall");
                }

                @Override
                public void onAdClicked() {
                    // A click replaces the clicked ad with a newly loaded one.
                    loadNativeAd();
                    AnalyticsLogger.logEvent("AppManager_Ad_Clicked", "AdType", "Native");
                }
            });

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent because it is added to the ListView as a header, not to the
        // container.
        View headerView = inflater.inflate(R.layout.fragment_recently_used_header, null);
        adLayout = (ViewGroup) headerView.findViewById(R.id.fragment_uninstaller_header_ad_layout);
        loadNativeAd();
        if (AdConfig2.getInstance().isEnabled()) {
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "AppManagementUninstall");
        }
        orderOptions = managerActivity.getResources().getStringArray(R.array.recently_order_spinner);
        orderSpinner = headerView.findViewById(R.id.recently_spinner);
        TextView volumeView = headerView.findViewById(R.id.phone_memory_volume);
        ProgressBar volumeProgress = headerView.findViewById(R.id.volume_progress);
        long total = DeviceManager.getTotalMemory();
        long avail = DeviceManager.getAvailableMemory();
        FileSizeFormatter availFormatter = new FileSizeFormatter(avail);
        FileSizeFormatter totalFormatter = new FileSizeFormatter(total);
        volumeView.setText(managerActivity.getString(R.string.am_app_memory, availFormatter.size, availFormatter.unit,
                totalFormatter.size, totalFormatter.unit));
        // Percent of memory used, in long arithmetic: total 8 GB and 2 GB free gives 100 - 200/8 =
        // 75. total must be non-zero or the division throws.
        volumeProgress.setProgress((int) (100 - 100 * avail / total));
        View view = inflater.inflate(R.layout.fragment_uninstaller, container, false);
        ListView listView = view.findViewById(R.id.fragment_uninstaller_list_view);
        // Header passed as not selectable, so taps on it are not treated as list items.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        installedAppsView = headerView.findViewById(R.id.fragment_uninstaller_header_installed_apps_view);
        coverGroup = view.findViewById(R.id.fragment_uninstall_cover_view_group);
        progressBarGroup = view.findViewById(R.id.fragment_uninstall_progress_bar_view_group);
        // Shown from the start so the list reads as loading until the first scan reports.
        progressBarGroup.setVisibility(View.VISIBLE);
        uninstallViewGroup = view.findViewById(R.id.fragment_uninstaller_uninstall_view_group);
        uninstallButton = view.findViewById(R.id.uninstall_button);
        // Starts disabled because nothing is selected until the scan's data arrives.
        uninstallButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        uninstallButton.setEnabled(false);
        uninstallButton.setSelected(false);
        uninstallButton.setOnClickListener(this::showUninstallConfirm);

        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the shared scanner so later scan events don't touch this fragment's
        // released views.
        manager.setCallback(null);
        if (nativeAdHolder != null) {
            nativeAdHolder.release();
            nativeAdHolder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before startScan ensures the scan's events reach this fragment; every resume
        // rescans.
        manager.setCallback(managerListener);
        manager.startScan();

        // The spinner adapter is rebuilt on each resume; this local shadows the list adapter
        // field, hence the qualified name below.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(managerActivity, R.layout.recently_app_management_spinner, orderOptions);
        orderSpinner.setAdapter(adapter);
        // With usage access the default is the third option (mode 2); without it, the first option
        // (mode 1).
        if (hasUsageAccess()) {
            sortMode = 2;
            orderSpinner.setSelection(2, true);
        } else {
            sortMode = 1;
            orderSpinner.setSelection(0, true);
        }
        this.adapter.setSortMode(sortMode);
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // Options 1 and 2 need usage access; without it the spinner returns to option 0,
                // the permission guide opens and sortMode is left unchanged.
                if (pos == 0) {
                    sortMode = 1;
                } else if (pos == 1) {
                    if (!hasUsageAccess()) {
                        orderSpinner.setSelection(0, true);
                        showUsageAccessDialog();
                        return;
                    }
                    sortMode = 0;
                } else {
                    if (!hasUsageAccess()) {
                        orderSpinner.setSelection(0, true);
                        showUsageAccessDialog();
                        return;
                    }
                    sortMode = 2;
                }
                RecentlyUsedFragment.this.adapter.setSortMode(sortMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // After each resume the most recent uninstall task, if one was started, handles its result
        // step.
        if (uninstallTask != null) {
            uninstallTask.onUninstallResult();
        }
    }
    private void showUninstallConfirm(View view) {
        // Count captured when the dialog opens; it feeds both the plural message and the analytics
        // value.
        final int count = adapter.getSelectedItems().size();
        ExitDialogBuilder dialogBuilder = new ExitDialogBuilder(managerActivity);
        dialogBuilder.setTitle(R.string.am_uninstall_apps);
        dialogBuilder.setMessage(managerActivity.getResources().getQuantityString(R.plurals.am_app_uninstalled, count, count));
        dialogBuilder.setNegativeButton(R.string.cancel, this::dismissDialog);
        dialogBuilder.setPositiveButton(R.string.am_uninstall, v -> uninstallSelected(count, v));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialogBuilder.setCancelable(false);
        managerActivity.showDialog(dialogBuilder);
    }

    private void dismissDialog(View view) {
        managerActivity.dismissCurrentDialog();
    }
    private void uninstallSelected(int count, View view) {
        managerActivity.dismissCurrentDialog();
        // The selected apps are copied into infoList before clearSelection runs below.
        List<AppItem> models = adapter.getSelectedItems();
        List<HSAppInfo> infoList = new ArrayList<>();
        for (AppItem item : models) {
            infoList.add(item.getAppInfo());
        }
        uninstallTask = new AppUninstaller(managerActivity, infoList, uninstallListener);
        uninstallTask.start();
        adapter.clearSelection();
        AnalyticsLogger.logEvent("AppManager_UninstallBtn_Clicked", "App_Number", String.valueOf(count));
    }

    /**
     * Shows a guide for granting usage access; its Runnable, run by the guide, listens for the
     * grant.
     */
    public final void showUsageAccessDialog() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                UsageAccessManager.UsageAccessCallback lis = new UsageAccessManager.UsageAccessCallback() {
                    @Override
                    public void onUsageAccessChanged(boolean access) {
                        if (access) {
                            sortMode = 0;
                            adapter.setData(new ArrayList<>(), sortMode);
                            adapter.notifyDataSetChanged();
                            // Inside the anonymous class, this is the listener itself, so only it
                            // is removed.
                            UsageAccessManager.getInstance().removeListener(this);
                            handler.removeCallbacksAndMessages(null);
                            NotificationCenter.getInstance().onUsageAccessGranted();
                            Toast.makeText(managerActivity, R.string.content_permission_granted_toast_hint, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(managerActivity, AppManagerActivity.class);
                            // CLEAR_TOP with SINGLE_TOP brings back an existing AppManagerActivity
                            // instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            managerActivity.startActivity(intent);
                        }
                    }
                };
                UsageAccessManager.getInstance().registerListener(lis);
                // stop waiting for the permission after two minutes
                handler.postDelayed(() -> {
                    UsageAccessManager.getInstance().removeListener(lis);
                }, 120000);
            }
        };
        // Message text takes the app's display name as its argument.
        String s = managerActivity.getString(R.string.am_permission_hint_tip_usage_access_text, managerActivity.getString(R.string.app_name));
        UsageAccessGuide.show(managerActivity, s, r);
    }


}
