/*
 * Lists APK files found by a shared scanner singleton in an expandable list and lets the user
 * install or delete the selected ones. Each onResume starts an "apk" scan that reports to
 * scanCallback, which buffers files with a nonzero size, then gives them to the adapter when the
 * scan ends, expands groups that have children, and updates the empty cover and the buttons.
 * Selection events from the adapter drive refreshButtonStates, which enables both buttons only
 * while something is selected. Delete asks for confirmation in a dialog and then removes the
 * deleted entries from the adapter. A finished install asks a hosting AppManagerActivity to
 * refresh both pages. onDestroyView stops the scanner and unregisters the callback.
 */
package com.bridazo.test.module.appmanagement.apkfiles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ApkInstaller;
import com.drabevik.max.core.CacheScanner;
import com.drabevik.max.core.CommonCacheAdapter;
import com.drabevik.max.core.ExitDialogBuilder;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkFilesFragment extends Fragment {

    public HSAppCompatActivity activity;
    public ViewGroup coverViewGroup;
    public ViewGroup progressBarContainer;
    public FlashButton installApkButton;
    public FlashButton deleteApkButton;
    public ExpandableListView groupListView;
    public CommonCacheAdapter apkListAdapter;
    public ApkInstaller apkInstaller;
    /**
     * Views are created only in onCreateView, and this callback may be called outside that window,
     * so each method null-checks the views it touches.
     */
    public CacheScanner.ScanCallback scanCallback = new CacheScanner.ScanCallback() {
        // Collects the files of the current scan; it is handed to the adapter only when the scan
        // finishes.
        public List<HSCommonFileCache> pendingCaches = new ArrayList<>();

        @Override
        public void onScanStarted() {
            if (apkListAdapter != null && progressBarContainer != null) {
                // The spinner appears only when the list is empty, so a rescan does not hide
                // results that are already shown.
                if (apkListAdapter.getGroupCount() <= 0) {
                    progressBarContainer.setVisibility(View.VISIBLE);
                }
                // Clearing at scan start keeps a rescan from adding to the previous scan's files.
                pendingCaches.clear();
            }
        }

        @Override
        public void onFileFound(int progress, int max, HSCommonFileCache file) {
            if (file.getSize() <= 0L) {
                // Do not show empty cache files
                return;
            }
            pendingCaches.add(file);
        }

        @Override
        public void onScanFinished(Map<String, List<HSCommonFileCache>> caches, long cacheSize) {
            if (apkListAdapter != null && progressBarContainer != null && groupListView != null) {
                // The list built in onFileFound is used here, not the caches map passed to this
                // method.
                apkListAdapter.setCaches(pendingCaches);
                // Only groups with at least one child are expanded, so empty groups stay
                // collapsed.
                for (int i = 0; i < apkListAdapter.getGroupCount(); i++) {
                    if (apkListAdapter.getChildrenCount(i) != 0) {
                        groupListView.expandGroup(i);
                    }
                }
                updateCoverVisibility();
                refreshButtonStates();
                progressBarContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScanError(int errorCode, String errorMsg) {
            // On an error the spinner is hidden, and the list keeps whatever it showed before.
            if (progressBarContainer != null) {
                progressBarContainer.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast requires the host to be an HSAppCompatActivity; any other host throws
        // ClassCastException here.
        this.activity = (HSAppCompatActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so activity is already set when the installer receives
        // it.
        apkInstaller = new ApkInstaller(activity, new ApkInstaller.InstallListener() {
            @Override
            public void onInstallStarted(HSCommonFileCache apkCache) {

            }

            @Override
            public void onInstallFailed(HSCommonFileCache apkCache) {

            }

            @Override
            public void onInstallFinished(int totalApkCount) {
                // The refresh applies only when the host is the app manager screen; other hosts
                // get no refresh.
                if (activity instanceof AppManagerActivity) {
                    ((AppManagerActivity) activity).refreshFragments();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apkfiles, container, false);

        coverViewGroup = (ViewGroup) rootView.findViewById(R.id.fragment_apkfiles_cover_view_group);
        installApkButton = (FlashButton) rootView.findViewById(R.id.install_apk_button);
        // The button starts in the same disabled look that refreshButtonStates applies when
        // nothing is selected.
        installApkButton.setTextColor(ContextCompat.getColor(activity, R.color.black_disable));
        installApkButton.setEnabled(false);
        installApkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apkInstaller.installApks(apkListAdapter.getSelectedCaches());
                apkListAdapter.clearSelection();

                AnalyticsLogger.logEventWithParams("AppManager_InstallBtn_Clicked",
                        "Replace", String.valueOf(apkListAdapter.getSelectedInstalledCount()),
                        "Install", String.valueOf(apkListAdapter.getSelectedUninstalledCount()));
                Analytics.logTopicEvent("topic-7wim3u920","apkclean_install_clicked");
            }
        });

        deleteApkButton = (FlashButton) rootView.findViewById(R.id.delete_apk_button);
        deleteApkButton.setTextColor(ContextCompat.getColor(activity, R.color.white_secondary));
        deleteApkButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        deleteApkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logTopicEvent("topic-7wim3u920","apkclean_clean_clicked");
                // The selection is captured before the dialog opens, so confirming deletes exactly
                // what was selected when Delete was pressed.
                final List<HSCommonFileCache> selectedCaches = apkListAdapter.getSelectedCaches();
                ExitDialogBuilder builder = new ExitDialogBuilder(activity);
                builder.setTitle(R.string.am_delete_apk_files);
                // The plural takes the count twice, once to choose the form and once as the format
                // argument; for example, 3 selected gives the plural form for 3 and shows 3.
                builder.setMessage(activity.getResources().getQuantityString(
                        R.plurals.am_apk_delete, selectedCaches.size(), selectedCaches.size()));
                builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.dismissCurrentDialog();
                    }
                });
                builder.setPositiveButton(R.string.delete_uppercase, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.dismissCurrentDialog();
                        CacheScanner.getInstance().delete(selectedCaches, new CacheScanner.DeleteCallback() {
                            @Override
                            public void onDeleteStarted() {
                            }

                            @Override
                            public void onDeleteProgress(int progress, int max, HSCommonFileCache cacheDeleted) {
                            }

                            @Override
                            public void onDeleteFinished(List<HSCommonFileCache> caches, long totalCacheSize) {
                                // Only the entries the scanner reports as deleted are removed,
                                // then the empty cover and the buttons are updated for the shorter
                                // list.
                                apkListAdapter.removeCaches(caches);
                                updateCoverVisibility();
                                refreshButtonStates();
                            }

                            @Override
                            public void onDeleteError(int errorCode, String errorMsg) {
                            }
                        });

                        int totalInstalledCount = apkListAdapter.getInstalledCount();
                        int totalUninstalledCount = apkListAdapter.getUninstalledCount();
                        int selectedInstalledCount = apkListAdapter.getSelectedInstalledCount();
                        int selectedUninstalledCount = apkListAdapter.getSelectedUninstalledCount();
                        AnalyticsLogger.logEventWithParams("AppManager_DeleteBtn_Clicked",
                                "Total_Installed_Apks", String.valueOf(totalInstalledCount),
                                "Total_Uninstalled_Apks", String.valueOf(totalUninstalledCount),
                                "Selected_Installed_Apks", String.valueOf(selectedInstalledCount),
                                "Selected_Uninstalled", String.valueOf(selectedUninstalledCount));
                    }
                });
                // The dialog cannot be dismissed by back or an outside tap, so it closes only
                // through Cancel or Delete.
                builder.setCancelable(false);
                activity.showDialog(builder);
            }
        });

        progressBarContainer = (ViewGroup) rootView.findViewById(R.id.fragment_apkfiles_progress_bar_view_group);
        groupListView = (ExpandableListView) rootView.findViewById(R.id.fragment_apkfiles_group_list_view);
        // A new adapter is made each time the view is created, so results from an earlier view are
        // not carried over until the next scan fills it.
        apkListAdapter = new CommonCacheAdapter(getContext());
        groupListView.setAdapter(apkListAdapter);
        apkListAdapter.setListener(new CommonCacheAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                refreshButtonStates();
            }

            @Override
            public void onSelectionCleared() {
                refreshButtonStates();
            }
        });

        return rootView;
    }

    public final void refreshButtonStates() {
        // Both buttons switch together: enabled with full text colour and no grey filter while
        // there is a selection, and disabled, greyed and dimmed otherwise.
        if (apkListAdapter.hasSelection()) {
            installApkButton.setEnabled(true);
            installApkButton.setTextColor(ContextCompat.getColor(activity, R.color.black_secondary));
            deleteApkButton.setEnabled(true);
            deleteApkButton.getBackground().setColorFilter(null);
            deleteApkButton.setTextColor(ContextCompat.getColor(activity, R.color.white_primary));
        } else {
            installApkButton.setEnabled(false);
            installApkButton.setTextColor(ContextCompat.getColor(activity, R.color.black_disable));
            deleteApkButton.setEnabled(false);
            deleteApkButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            deleteApkButton.setTextColor(ContextCompat.getColor(activity, R.color.white_secondary));
        }
    }

    @Override
    public void onDestroyView() {
        // The running scan is stopped before the callback is removed, so no result reaches views
        // that are being torn down.
        CacheScanner.getInstance().stop();
        CacheScanner.getInstance().removeCallback(scanCallback);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rescans, so the list reflects files added or removed while the fragment was
        // in the background.
        loadApkFiles();
        apkInstaller.refresh();
        Analytics.logTopicEvent("topic-7wim3u920","apkclean_mainpage_viewed");
    }

    /**
     * Both public reload methods delegate to loadApkFiles.
     */
    public void refreshApkFiles() {
        loadApkFiles();
    }

    public void reloadApkFiles() {
        loadApkFiles();
    }

    public final void loadApkFiles() {
        List<String> fileTypes = new ArrayList<>();
        fileTypes.add("apk");
        // Only the "apk" type is requested, and results go to scanCallback.
        CacheScanner.getInstance().scan(fileTypes, scanCallback);
    }

    public final void updateCoverVisibility() {
        // The cover is shown exactly when the adapter has no entries, after a scan or a delete.
        coverViewGroup.setVisibility(apkListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
