/*
 * Shows a two-page tabbed screen: an uninstaller page and an APK-files page, paged by a ViewPager
 * with tabs bound to it. onCreate reuses any fragments the fragment manager restored, hands them
 * to a state pager adapter, and reads a remote config flag that, when true, reports only one page
 * and hides the tab strip. An int extra picks the starting page, and when storage permission is
 * missing a permission guide is started with a runnable that finishes the activity. The two public
 * fragment fields are assigned in onCreate, and refreshFragments and resetFragments call into
 * both, so those methods depend on onCreate having run.
 */
package com.bridazo.test.module.appmanagement;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.RemoteConfig;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.appmanagement.apkfiles.ApkFilesFragment;
import com.bridazo.test.module.appmanagement.uninstaller.RecentlyUsedFragment;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends HSAppCompatActivity {

    public RecentlyUsedFragment recentlyUsedFragment;
    public ApkFilesFragment apkFilesFragment;

    /**
     * Called by ApkFilesFragment once an install finishes, so that both pages reload.
     */
    public void refreshFragments() {
        recentlyUsedFragment.refreshData();
        apkFilesFragment.reloadApkFiles();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        AnalyticsHelper.trackModuleOpened("AppManager");

        // Defaults to 0, the uninstaller page; for example, an extra of 1 opens on the APK-files
        // page.
        int pageToShow = getIntent().getIntExtra("EXTRA_PAGE" , 0);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        final List<String> pageTitles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_area);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.appmanager_tablayout);
        final TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getString(R.string.am_uninstaller));
        tabLayout.addTab(tab);

        final TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getString(R.string.am_apkfiles_caps));
        tabLayout.addTab(tab2);

        // Reuses a fragment the fragment manager has already restored, so
        // recreation does not stack a second copy. Otherwise a new one is made.
        recentlyUsedFragment = findRestoredFragment(RecentlyUsedFragment.class);
        if (recentlyUsedFragment == null) {
            recentlyUsedFragment = new RecentlyUsedFragment();
        }
        // The order of these adds sets the page positions: 0 is the uninstaller and 1 is APK
        // files, matching the order of the titles.
        fragments.add(recentlyUsedFragment);
        pageTitles.add(getString(R.string.am_uninstaller));

        apkFilesFragment = findRestoredFragment(ApkFilesFragment.class);
        if (apkFilesFragment == null) {
            apkFilesFragment = new ApkFilesFragment();
        }
        pageTitles.add(getString(R.string.am_apkfiles_caps));
        fragments.add(apkFilesFragment);

        final ViewPager pager = (ViewPager) findViewById(R.id.appmanager_viewpager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setElevation exists only from API 21, so older devices skip it; the value is
                // reapplied on every page change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    appBarLayout.setElevation(8);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final List<Fragment> finalFragments = fragments;
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // When the flag is true the pager exposes one page, so only position 0 (the
                // uninstaller) can be reached; otherwise both list entries count.
                if (RemoteConfig.getBoolean("topic-7wim3u920" , "if_apkclean_open" , false)){
                    return 1;
                }else {
                    return finalFragments.size();
                }

            }

            @Override
            public Fragment getItem(int position) {
                return finalFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        // setupWithViewPager fills the tab strip from the adapter's page count and getPageTitle.
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab selectedTab) {
                // Reselecting a tab still moves the pager to that tab's position.
                pager.setCurrentItem(selectedTab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab selectedTab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                int selectPosition = selectedTab.getPosition();
                pager.setCurrentItem(selectPosition);
                // Position 1 is the APK-files page, so only that tab logs the click event.
                if (selectPosition == 1){
                    Analytics.logTopicEvent("topic-7wim3u920","apkclean_clicked");
                }

            }
        });

        if (RemoteConfig.getBoolean("topic-7wim3u920" , "if_apkclean_open" , false)){
            tabLayout.setVisibility(View.GONE);
        }else {
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Page 0 is already shown by default, so only a nonzero extra moves the pager.
        if (pageToShow != 0){
            pager.setCurrentItem(pageToShow);
        }
        // Request storage access when it is missing; the page closes through the runnable
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionGuideManager.getInstance().startStoragePermission(null, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true,
            getString(R.string.app_management_storage_request_title),
            getString(R.string.app_management_storage_request_description),"AppManager");
        }

        AnalyticsLogger.logEvent("Page_AppManager_Uninstaller_Viewed");
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Returns the first attached fragment of the given type, or null when there is none, as on a
     * first launch when the manager holds no fragments.
     */
    private <T extends Fragment> T findRestoredFragment(Class<T> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Calls the other reload entry point on each page; on the APK side both methods end in the
     * same rescan.
     */
    public void resetFragments() {
        recentlyUsedFragment.reloadData();
        apkFilesFragment.refreshApkFiles();
    }
}
