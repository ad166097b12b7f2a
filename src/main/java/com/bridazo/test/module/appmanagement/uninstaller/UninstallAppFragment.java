/*
 * Shows the installed apps in a list so the user can pick some and uninstall them, with a header
 * holding size/name sort buttons, an installed-app count and a slot for a native ad or recommended
 * content. Scans from the shared AppScanner report to packageListener, which fills AppListAdapter;
 * every selection change or uninstall result goes through refreshButtons, which rebuilds the
 * uninstall button, the count and the empty cover from the adapter. An uninstall goes from a
 * confirmation dialog or the detail dialog to an AppUninstaller whose listener removes each
 * uninstalled app from the adapter. The ad slot first tries a native ad and falls back to
 * recommended content. The viewReady and destroyed flags keep callbacks from touching views
 * outside the span between onCreateView and onDestroyView, and onAttach must run before onCreate
 * because the adapter is built with the activity.
 */
package com.bridazo.test.module.appmanagement.uninstaller;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.AppScanner;
import com.drabevik.max.cn.PermissionMonitor;
import com.drabevik.max.cn.AdError;
import com.drabevik.max.cn.NativeAdLoader;
import com.drabevik.max.cn.NativeAdManager;
import com.drabevik.max.cn.NativeAdHolder;
import com.drabevik.max.cn.RecommendManager;
import com.drabevik.max.cn.RecommendContent;
import com.drabevik.max.cn.AppDetailDialog;
import com.drabevik.max.cn.AppListAdapter;
import com.drabevik.max.cn.PermissionGuideManager;
import com.drabevik.max.cn.UsageAccessRequester;
import com.drabevik.max.cn.RecommendContentListener;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.ScanParams;
import com.drabevik.max.cn.AdViewBinder;
import com.drabevik.max.cn.FormattedSize;
import com.drabevik.max.cn.PermissionUtils;
import com.drabevik.max.cn.AppUninstaller;
import com.drabevik.max.cn.CommonAlertDialog;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public class UninstallAppFragment extends Fragment {
    private View headerView;
    private ViewGroup uninstallViewGroup;
    private ViewGroup adLayout;
    private ViewGroup progressBarViewGroup;
    private ViewGroup coverViewGroup;

    private AppManagerActivity activity;

    private Button sizeButton;
    private Button nameButton;
    private FlashButton uninstallButton;
    private TextView installedAppsView;

    private AppListAdapter appListAdapter;

    private NativeAdLoader adLoader;
    private AppUninstaller uninstaller;
    private RecommendContent recommendContent;
    /**
     * Holds every ad list received, so onDestroyView can release each holder; only the first
     * holder of a list is ever shown.
     */
    private List<NativeAdHolder> loadedAds = new ArrayList<>();

    /**
     * True only from the end of onCreateView until onDestroyView; each scan callback returns at
     * once while it is false, since they all use views.
     */
    private boolean viewReady;
    /**
     * Set in onDestroyView and cleared in onCreateView; showAd and showRecommendContent do nothing
     * while it is set, so late ad callbacks leave detached views alone.
     */
    private boolean destroyed;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; here
     * it only times out the usage-access listener.
     */
    private Handler handler = new Handler();

    /**
     * Shared by every startScan call. At onStarted, wasEmpty picks the mode: if the adapter was
     * empty, apps are added one by one as progress arrives; otherwise the list is replaced once in
     * onSucceeded. So a first scan fills the list live, while a rescan on resume leaves the old
     * list on screen until the new one is complete.
     */
    private AppScanner.ScanListener packageListener = new AppScanner.ScanListener() {
        // Kept across scans and set again at each onStarted.
        private boolean wasEmpty;
        @Override
        public void onProgressUpdated(int index, int total, HSAppInfo appInfo) {
            if (!viewReady) {
                return;
            }
            if (appInfo == null) {
                return;
            }
            // The spinner is hidden as soon as the first non-null app arrives, not only at the
            // end.
            progressBarViewGroup.setVisibility(View.GONE);
            if (wasEmpty) {
                // The second argument is true when the size button is not selected, i.e. when the
                // list is sorted by name.
                appListAdapter.addApp(appInfo, !sizeButton.isSelected());
            }
        }

        @Override
        public void onSucceeded(List<HSAppInfo> appInfoList, long ignoredCacheSize) {
            if (!viewReady) {
                return;
            }

            // In incremental mode the apps were already added during progress, so replacing the
            // list here would only repeat them.
            if (!wasEmpty) {
                appListAdapter.setAppList(appInfoList, !sizeButton.isSelected());
            }
            appListAdapter.setScanFinished(true);
            progressBarViewGroup.setVisibility(View.GONE);
            // Runs only on success, so the button label, count and cover follow the final list.
            refreshButtons();
        }

        @Override
        public void onFailed(int type, String detailInfo) {
            if (!viewReady) {
                return;
            }
            progressBarViewGroup.setVisibility(View.GONE);
            // On failure the list keeps whatever apps were added so far and is marked as not
            // finished.
            appListAdapter.setScanFinished(false);
        }

        @Override
        public void onStarted() {
            if (!viewReady) {
                return;
            }
            // The null check covers a scan that starts before onCreate has built the adapter.
            wasEmpty = appListAdapter != null && appListAdapter.isEmpty();
            if (wasEmpty) {
                progressBarViewGroup.setVisibility(View.VISIBLE);
                // Starts the live fill from an empty list, marked as not finished until
                // onSucceeded.
                appListAdapter.setAppList(new ArrayList<HSAppInfo>(), !sizeButton.isSelected());
                appListAdapter.setScanFinished(false);
            }
        }
    };

    private AppUninstaller.UninstallListener uninstallListener = new AppUninstaller.UninstallListener() {
        @Override
        public void onUninstallFinished(int uninstalledCount) {
            // A finished run with no uninstalled app shows no snackbar and does not notify the
            // activity.
            if (uninstalledCount == 0) {
                return;
            }

            if (activity != null) {
                activity.onAppsUninstalled();
            }

            // For example, 1 app picks the singular string, while 3 apps pick the plural string
            // formatted with 3.
            Snackbar.make(uninstallViewGroup,
                    uninstalledCount == 1 ? getString(R.string.am_apps_been_uninstalled_one)
                            : getString(R.string.am_apps_been_uninstalled,
                            uninstalledCount), Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onAppUninstallFailed(HSAppInfo apkInfo) {
            // Keeps the button label and enabled state in line with the adapter after a failed
            // app.
            refreshButtons();
        }

        @Override
        public void onAppUninstalled(HSAppInfo apkInfo) {
            // Each app leaves the list as soon as it is uninstalled, so the count, cover and
            // selected size update per app.
            appListAdapter.removeApp(apkInfo);
            refreshButtons();
        }
    };

    private AdViewBinder.AdViewListener adViewListener = new AdViewBinder.AdViewListener() {
        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("AppManager_Ad_Viewed", "AdType", "Native");
            AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "AppManagementUninstall");
        }

        @Override
        public void onAdClicked() {
            // Starts loading a fresh ad, unless a load is already running.
            updateAdArea();
            AnalyticsLogger.logEvent("AppManager_Ad_Clicked", "AdType", "Native");
        }
    };

    private void showAd(NativeAdHolder adHolder) {
        if (destroyed) {
            return;
        }
        // Expired or released holders are skipped, leaving the slot as it is.
        if (adHolder == null || adHolder.isExpired() || adHolder.isReleased()) {
            return;
        }
        // config the layout params
        ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
        // The slot fills its parent's height and wraps its width before the ad view is bound into
        // it.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        adLayout.setLayoutParams(layoutParams);
        // display ad view
        AdViewBinder.bind(adHolder, adLayout, adViewListener);
    }

    /**
     * Derives all state from the adapter, so it can be called after any change. A selected size of
     * 0 gives the plain label; otherwise the label is followed by the formatted size and unit in
     * parentheses, with no space between them, as "%s (%s%s)" builds it.
     */
    private void refreshButtons() {
        long selectedAppSize = appListAdapter.getSelectedSize();
        if (selectedAppSize == 0) {
            uninstallButton.setText(activity.getString(R.string.am_uninstall));
        }else {
            FormattedSize appSizePair = new FormattedSize(selectedAppSize);
            uninstallButton.setText(String.format("%s (%s%s)",
                    activity.getString(R.string.am_uninstall),
                    appSizePair.size,
                    appSizePair.unit));
        }
        // The button is enabled only when the list has at least one app and at least one is
        // selected.
        if (appListAdapter.getCount() == 0 || appListAdapter.getSelectedApps().size() == 0) {
            uninstallButton.setEnabled(false);
            uninstallButton.setSelected(false);
        }else {
            uninstallButton.setEnabled(true);
            uninstallButton.setSelected(true);
        }
        installedAppsView.setText(activity.getString(
                R.string.am_app_manager_installed_app,
                String.valueOf(appListAdapter.getCount())));
        // The cover view replaces the list when no app is listed.
        if (appListAdapter.getCount() == 0) {
            coverViewGroup.setVisibility(View.VISIBLE);
        }else {
            coverViewGroup.setVisibility(View.GONE);
        }

        // Reads isEnabled, so this must stay after the enabled state is set above.
        if (uninstallButton.isEnabled()) {
            uninstallButton.setBackgroundResource(R.drawable.selector_or_ripple_blue_button_4dp);
        }else {
            uninstallButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        }
    }

    private boolean hasUsageAccess() {
        // Below Android O (API 26) usage access counts as granted, so sorting by size needs no
        // permission there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionUtils.hasUsageAccess();
    }

    /**
     * Starts a scan with the default parameters, reporting to packageListener, the same way
     * onResume does.
     */
    public void startListening() {
        ScanParams cacheScanParams = ScanParams.getDefault();
        AppScanner.getInstance().setScanParams(cacheScanParams);
        AppScanner.getInstance().startScan(packageListener);
    }

    public void startUpdates() {
        ScanParams localPackageScanParams = ScanParams.getDefault();
        AppScanner.getInstance().setScanParams(localPackageScanParams);
        AppScanner.getInstance().startScan(packageListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppManagerActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (AppManagerActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking or unchecking an item refreshes the button; clicking an item opens a detail
        // dialog whose uninstall action removes just that app.
        appListAdapter = new AppListAdapter(activity, new AppListAdapter.Listener() {
            @Override
            public void onItemCheckedChanged(int position, boolean checked) {
                refreshButtons();
            }

            @Override
            public void onItemClicked(HSAppInfo appInfo) {
                if (appInfo == null) {
                    return;
                }
                AppDetailDialog appDetailView = new AppDetailDialog(activity);
                appDetailView.setAppInfo(appInfo);
                appDetailView.setListener(new AppDetailDialog.Listener() {
                    @Override
                    public void onUninstallClicked(HSAppInfo installedApp) {
                        List<HSAppInfo> uninstallAppList = new ArrayList<>();
                        uninstallAppList.add(installedApp);
                        // Replaces the uninstaller field, which is the one onResume resumes.
                        uninstaller = new AppUninstaller(activity, uninstallAppList, uninstallListener);
                        uninstaller.start();
                    }
                });
                activity.showDialog(appDetailView);
                AnalyticsLogger.logEvent("AppManager_AppDetail_Clicked");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it is later added to the list as a header.
        headerView = inflater.inflate(R.layout.fragment_uninstaller_header, null);
        adLayout = (ViewGroup) headerView.findViewById(R.id.fragment_uninstaller_header_ad_layout);
        // Cleared before updateAdArea, since the ad and recommended-content paths return early
        // while it is set; adLayout is already found so they can use it.
        destroyed = false;
        updateAdArea();
        if (RecommendManager.getInstance().isAdEnabled()) {
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed",
                    "Content", "AppManagementUninstall");
        }
        sizeButton = (Button) headerView.findViewById(R.id.fragment_uninstaller_header_size_button);
        // The size button starts selected when usage access is available, otherwise the name
        // button does.
        sizeButton.setSelected(hasUsageAccess());
        nameButton = (Button) headerView.findViewById(R.id.fragment_uninstaller_header_name_button);
        nameButton.setSelected(!hasUsageAccess());
        View rootView = inflater.inflate(R.layout.fragment_uninstaller, container, false);
        ListView appManagerListView = (ListView) rootView.findViewById(R.id.fragment_uninstaller_list_view);
        // The header is added with isSelectable false, so taps on it are not list item clicks.
        appManagerListView.addHeaderView(headerView, null, false);
        appManagerListView.setAdapter(appListAdapter);
        installedAppsView = (TextView) headerView.findViewById(R.id.fragment_uninstaller_header_installed_apps_view);
        coverViewGroup = (ViewGroup) rootView.findViewById(R.id.fragment_uninstall_cover_view_group);
        progressBarViewGroup = (ViewGroup) rootView.findViewById(R.id.fragment_uninstall_progress_bar_view_group);
        // The spinner shows until a scan delivers an app, finishes or fails.
        progressBarViewGroup.setVisibility(View.VISIBLE);
        uninstallViewGroup = (ViewGroup) rootView.findViewById(R.id.fragment_uninstaller_uninstall_view_group);
        uninstallButton = (FlashButton) rootView.findViewById(R.id.uninstall_button);
        // Starts disabled with the disabled background until refreshButtons sees a selection.
        uninstallButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        uninstallButton.setEnabled(false);
        uninstallButton.setSelected(false);
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once so the dialog message and the analytics event use the same count.
                final int selectedAppsCount = appListAdapter.getSelectedApps().size();
                CommonAlertDialog alertDialog = new CommonAlertDialog(activity)
                        .setTitle(R.string.am_uninstall_apps)
                        .setMessage(activity.getResources()
                                .getQuantityString(R.plurals.am_app_uninstalled,
                                        selectedAppsCount, selectedAppsCount))
                        .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.dismissDialog();
                            }
                        })
                        .setPositiveButton(R.string.am_uninstall, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.dismissDialog();

                                // The uninstaller is built from the current selection before
                                // clearSelection runs.
                                uninstaller = new AppUninstaller(activity, appListAdapter.getSelectedApps(), uninstallListener);
                                uninstaller.start();
                                appListAdapter.clearSelection();
                                AnalyticsLogger.logEvent(
                                        "AppManager_UninstallBtn_Clicked",
                                        "App_Number", String.valueOf(selectedAppsCount));
                            }
                        });
                // Not cancelable, so the dialog closes only through one of its two buttons.
                alertDialog.setCancelable(false);
                activity.showDialog(alertDialog);
            }
        });
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without usage access, a tap on size asks for the permission instead of sorting,
                // and neither button's state changes.
                if (!hasUsageAccess()) {
                    requestUsageAccess();
                } else {
                    // Sort key 0 is used for the size button here, and 1 for the name button
                    // below.
                    appListAdapter.sortBy(0);
                    sizeButton.setSelected(true);
                    nameButton.setSelected(false);
                }

                AnalyticsLogger.logEvent("AppManager_SizeBtn_Clicked",
                        "buttonType", "size");
            }
        });
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeButton.setSelected(false);
                nameButton.setSelected(true);
                appListAdapter.sortBy(1);
                // Both buttons log the same event; only buttonType tells them apart.
                AnalyticsLogger.logEvent("AppManager_SizeBtn_Clicked",
                        "buttonType", "name");
            }
        });
        // Set last, so scan callbacks can only run once every view they use is assigned.
        viewReady = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        // Stops scan results from reaching this fragment's views once they are gone.
        AppScanner.getInstance().removeListener(packageListener);
        // A load still running is logged as cancelled and dropped, so its callbacks find adLoader
        // null.
        if (adLoader != null) {
            AnalyticsLogger.logEvent("App_ManyInOne_Status",
                    new String[] { "Content", "AppManagementUninstall", "Action", "Load", "Result", "Cancel" });
            adLoader.cancel();
            adLoader = null;
        }
        for (NativeAdHolder nativeAdHolder : loadedAds) {
            nativeAdHolder.release();
        }
        if (recommendContent != null) {
            recommendContent.release();
        }
        viewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan starts on every resume, with the list kept or refilled as packageListener
        // decides.
        ScanParams appScanParams = ScanParams.getDefault();
        AppScanner.getInstance().setScanParams(appScanParams);
        AppScanner.getInstance().startScan(packageListener);
        // Resumes the most recent uninstaller, from either the confirmation dialog or the detail
        // dialog.
        if (uninstaller != null) {
            uninstaller.resume();
        }

    }

    /**
     * With ads enabled, starts a native ad load unless one is running; a load error falls back to
     * recommended content. With ads disabled it goes straight to recommended content.
     */
    private void updateAdArea() {
        AdLogger.debug("UninstallAppFragment", "updateAdArea()");
        if (RecommendManager.getInstance().isAdEnabled()) {
            if (adLoader != null) {
                // ongoing 正在加载, return
                return;
            }
            AdLogger.debug("UninstallAppFragment", "updateAdArea(), start load ad");
            // native ad
            NativeAdManager.preparePlacement("UninstallFragment");
            // The loader is stored so a second call returns early while this load runs.
            adLoader = NativeAdManager.createLoader("UninstallFragment");
            adLoader.load(new NativeAdLoader.AdLoadListener() {
                @Override
                public void onAdFinished(AdError adError) {
                    // Cleared in both callbacks so the next updateAdArea can load again.
                    adLoader = null;
                    if (adError != null) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "AppManagementUninstall", "Action", "Load", "Result", "Fail");
                        showRecommendContent();
                    }
                }

                @Override
                public void onAdReceived(List<NativeAdHolder> nativeAdHolderList) {
                    adLoader = null;
                    // An empty or null list shows nothing and, unlike an error, does not fall back
                    // to recommended content.
                    if (nativeAdHolderList == null || nativeAdHolderList.isEmpty()) {
                        return;
                    }
                    AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "AppManagementUninstall", "Action", "Load", "Result", "Success");
                    AdLogger.debug("UninstallAppFragment", "updateAdArea(), onAdReceived(), ad list size = " + nativeAdHolderList.size());

                    // When the activity is finishing, the received ads are neither kept nor shown.
                    if (activity.isFinishing()) {
                        return;
                    }
                    loadedAds.addAll(nativeAdHolderList);
                    showAd(nativeAdHolderList.get(0));
                }
            });
        }
        else {
            showRecommendContent();
        }
    }

    private void showRecommendContent() {
        AdLogger.info("RR_PLACEMENT", "UninstallFragment showRecommendContent()");
        if (destroyed) {
            return;
        }

        // 移除旧的推荐内容
        if (recommendContent != null) {
            recommendContent.release();
        }
        // A null content leaves the slot unchanged.
        recommendContent = RecommendManager.getInstance().createContent();
        if (recommendContent == null) {
            return;
        }

        // Any action on the content calls updateAdArea, which may replace it with a native ad.
        View contentView = recommendContent.createView(new RecommendContentListener() {
            @Override
            public void onAction(String action) {
                updateAdArea();
            }
        });

        if (contentView == null) {
            return;
        }
        // 显示新的推荐内容
        adLayout.setVisibility(View.VISIBLE);
        // Clears whatever the slot held, such as an earlier ad view, before adding the content.
        adLayout.removeAllViews();
        adLayout.addView(contentView);
    }

    private void requestUsageAccess() {
        // Passed to UsageAccessRequester, which decides when to run it. Once run, it listens for
        // the permission for a limited time, after which the listener is removed.
        final Runnable showPopupIfNeeds = new Runnable() {
            @Override
            public void run() {
                final PermissionMonitor.OnPermissionChangedListener PermissionListener = new PermissionMonitor.OnPermissionChangedListener() {
                    @Override
                    public void onPermissionChanged(boolean hasPermission) {
                        if (hasPermission) {
                            sizeButton.setSelected(true);
                            nameButton.setSelected(false);
                            // Now that size is selected the name flag is false, and the list is
                            // emptied so the next scan fills it live.
                            appListAdapter.setAppList(new ArrayList<HSAppInfo>(), !sizeButton.isSelected());
                            appListAdapter.notifyDataSetChanged();

                            //权限拿到之后去掉权限监听
                            PermissionMonitor.getInstance().removeListener(this);
                            // Removes every pending message on this handler, including the timed
                            // listener removal posted below.
                            handler.removeCallbacksAndMessages(null);
                            PermissionGuideManager.getInstance().dismissGuide();
                            Toast.makeText(HSApplication.getContext(), R.string.content_permission_granted_toast_hint, Toast.LENGTH_SHORT).show();
                            // The application context needs FLAG_ACTIVITY_NEW_TASK to start an
                            // activity; the clear-top and single-top flags bring the existing
                            // AppManagerActivity back to the front.
                            HSApplication.getContext().startActivity(new Intent(HSApplication.getContext(), AppManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                    }
                };
                PermissionMonitor.getInstance().addListener(PermissionListener);
                // 2 * 60 * 1000 ms is 120000 ms, so without a grant the listener is removed after
                // two minutes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionMonitor.getInstance().removeListener(PermissionListener);
                    }
                }, 2 * 60 * 1000);
            }
        };
        // The hint text is formatted with the app name string.
        UsageAccessRequester.getInstance().requestPermission(activity, showPopupIfNeeds,
                HSApplication.getContext().getString(R.string.am_permission_hint_tip_usage_access_text,
                        HSApplication.getContext().getString(R.string.app_name)));
    }
}
