/*
 * Shows mobile data usage for three billing cycles in a tabbed pager, with position 0 for the
 * cycle containing now and positions 1 and 2 for earlier ones. onCreate builds the three
 * fragments, builds month-titled custom tab views, and links tab selection and pager swipes to
 * each other. Each onResume calls refreshData, which queues a fetch for cycle 0 on the
 * RefreshHandler. That fetch runs through UsageCallback, ReloadCallback and UpdateTabRunnable,
 * which fill each fragment and queue the next cycle until index 2. The static accessors let those
 * helper classes reach the fragment list, the handler and the tab titles.
 */
package com.bridazo.test.module.datamonitor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppUsageMonitor3;
import com.drabevik.max.core.DataMonitorPrefs;
import com.drabevik.max.core.DataMonitorTimeUtils;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DataMonitorMainActivity extends HSAppCompatActivity {
    public ViewPager viewPager;
    public FragmentPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    /**
     * Indexed by UsageQuery.monthIndex, so position 0 is the current cycle and UpdateTabRunnable
     * picks the fragment to fill with get(monthIndex).
     */
    public List<DataMonitorDataUsageFragment> fragments = new ArrayList<>();
    /**
     * Parallel to fragments and to the tabs. setTabTitle and highlightSelectedTab index into it,
     * so a view must be added here before its title is set.
     */
    public List<View> tabViews = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    public Handler handler = new RefreshHandler(this);

    public static List<DataMonitorDataUsageFragment> getFragments(DataMonitorMainActivity activity) {
        return activity.fragments;
    }

    public static Handler getHandler(DataMonitorMainActivity activity) {
        return activity.handler;
    }

    public static void updateTabTitle(DataMonitorMainActivity activity, int index, String title) {
        activity.setTabTitle(index, title);
    }

    /**
     * Throws IndexOutOfBoundsException when index is not below tabViews.size().
     */
    public final void setTabTitle(int index, String title) {
        ((TextView) tabViews.get(index).findViewById(R.id.data_monitor_custom_tab_title)).setText(title);
    }

    @Override
    public void applyToolbarColorToStatusBar() {
        // Below KitKat the status bar stays as the theme draws it. Otherwise the app bar is padded
        // by the status bar height so the toolbar is not covered by the now translucent bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTranslucentStatusBar(this);
        findViewById(R.id.data_monitor_app_bar_area).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.DataMonitorTheme);
        setContentView(R.layout.activity_data_monitor_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.data_monitor_title);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.data_monitor_view_pager);
        viewPager.setOffscreenPageLimit(2);

        // The tag matches the name FragmentPagerAdapter gives its fragments, so after recreation
        // the restored fragment, which keeps its saved arguments, is reused instead of a second
        // copy being made.
        DataMonitorDataUsageFragment mFragment = (DataMonitorDataUsageFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.data_monitor_view_pager + ":0");
        if (mFragment == null) {
            // Only the current-cycle page gets the current-month empty text.
            mFragment = new DataMonitorDataUsageFragment();
            Bundle arguments = new Bundle();
            arguments.putString("EXTRA_EMPTY_CONTENT_TEXT", getString(R.string.data_monitor_empty_message_current_month));
            mFragment.setArguments(arguments);
        }
        fragments.add(mFragment);

        // Positions 1 and 2 use the general empty message and the same reuse-by-tag lookup.
        for (int i = 1; i < 3; i++) {
            mFragment = (DataMonitorDataUsageFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.data_monitor_view_pager + ":" + i);
            if (mFragment == null) {
                mFragment = new DataMonitorDataUsageFragment();
                Bundle arguments = new Bundle();
                arguments.putString("EXTRA_EMPTY_CONTENT_TEXT", getString(R.string.data_monitor_empty_message));
                mFragment.setArguments(arguments);
            }
            fragments.add(mFragment);
        }

        // Serves the fixed list of three, so getItem returns an existing fragment rather than
        // making one.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        tabLayout = findViewById(R.id.data_monitor_tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Do nothing
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Do nothing
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int i = tab.getPosition();
                // Tab-to-pager direction. The reverse, pager swipe to tab, is wired by the
                // TabLayoutOnPageChangeListener added below.
                viewPager.setCurrentItem(i);
                highlightSelectedTab(i);
                // Logs the page as 1-based, so the current cycle is reported as "1".
                AnalyticsLogger.logEvent("DataMonitor_DetailPage_Viewed", "WhichPage", String.valueOf(i + 1));
            }
        });

        // Computed once from now and then stepped back once per tab by the loop. The calendar
        // month of each value picks tab i's name from the data_monitor_month array.
        long period = DataMonitorTimeUtils.getPreviousCycleTime(System.currentTimeMillis(), DataMonitorPrefs.getBillingDay());

        for (int i = 0; i < 3; i++) {
            // Each tab takes a third of the screen width and 48 dp of height, so the three tabs
            // fill the row.
            int screenWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            View view = LayoutInflater.from(this).inflate(R.layout.data_monitor_custom_tab, null);
            TextView textView = view.findViewById(R.id.data_monitor_custom_tab_title);
            view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 3, DimensionUtils.dpToPx(48)));
            textView.setTextColor(getResources().getColor(R.color.white_secondary));
            // Placeholder text, overwritten by setTabTitle a few lines later.
            textView.setText(getResources().getStringArray(R.array.data_monitor_month)[0]);
            tabViews.add(view);

            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(period);
            // Must follow tabViews.add, because setTabTitle reads tabViews.get(i).
            // UpdateTabRunnable later retitles the tab from the query's startMillis.
            setTabTitle(i, getResources().getStringArray(R.array.data_monitor_month)[calendar.get(Calendar.MONTH)]);
            period = DataMonitorTimeUtils.getPreviousCycleTime(period, DataMonitorPrefs.getBillingDay());
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }

        // Set after all tabs exist. Selecting item 0 and highlighting it makes the first tab
        // appear selected on launch.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        highlightSelectedTab(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_monitor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Drops queued fetch messages and posted tab updates so they do not run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes this screen directly instead of going through the default handling.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home :
                finish();
                return true;
            case R.id.data_monitor_settings :
                Intent intent = new Intent(this, DataMonitorSettingsActivity.class);
                startActivity(intent);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public final void refreshData() {
        // A fetch still queued means a refresh has not started yet, so a second chain is not
        // queued. This covers repeated onResume calls.
        if (handler.hasMessages(RefreshHandler.MESSAGE_FETCH_DATA)) {
            return;
        }
        long now = System.currentTimeMillis();
        // monthIndex 0 starts the chain at the current cycle. UpdateTabRunnable advances it to 1
        // and then 2.
        UsageQuery usageQuery = new UsageQuery(now, 0, DataMonitorPrefs.getBillingDay());
        Message refreshMessage = handler.obtainMessage(RefreshHandler.MESSAGE_FETCH_DATA, usageQuery);
        refreshMessage.sendToTarget();
        String log = "refresh(), from = " + DataMonitorTimeUtils.formatTime(usageQuery.startMillis)
                + ", to = " + DataMonitorTimeUtils.formatTime(usageQuery.endMillis);
    }

    public final void highlightSelectedTab(int selectedPosition) {
        // Gives the primary colour to the selected tab and the secondary colour to every other
        // tab. Any position outside the list leaves all tabs secondary.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView textView = tabViews.get(i).findViewById(R.id.data_monitor_custom_tab_title);
            textView.setTextColor(getResources().getColor(i == selectedPosition ? R.color.white_primary : R.color.white_secondary));
        }
    }


    /**
     * Carries one cycle's request and collects its result. The constructor fixes the period.
     * UsageCallback fills usageList and totalUsage and sets updateTime, and UpdateTabRunnable
     * hands them to the fragment at monthIndex.
     */
    public static class UsageQuery {

        public final long startTime;
        public final int monthIndex;
        public final int billingDay;
        /**
         * Accumulator for entries reported as background. UsageCallback adds their bytes here and
         * then appends this object to usageList as one row.
         */
        public final HSAppMobileUsageInfo totalUsage =
                new HSAppMobileUsageInfo("DataMonitorMainActivitySystemApplications");
        public final List<HSAppMobileUsageInfo> usageList;

        public final long startMillis;
        public final long endMillis;
        /**
         * Left at 0 until UsageCallback stores the end time reported with the usage data.
         */
        public long updateTime;

        public UsageQuery(long startTime, int monthIndex, int billingDay) {
            this.startTime = startTime;
            this.monthIndex = monthIndex;
            this.billingDay = billingDay;

            totalUsage.setBackground(true);
            usageList = new ArrayList<>();

            // Runs for every query built, including each step of the chain.
            AppUsageMonitor3.getInstance().startMobileMonitor();

            // The pair's first and second values become the inclusive bounds passed to
            // queryMobileUsage and to the fragment.
            Pair<Long, Long> period = DataMonitorTimeUtils.getCyclePeriod(startTime, monthIndex, billingDay);
            startMillis = period.first;
            endMillis = period.second;
        }

        public HSAppMobileUsageInfo getTotalUsage() {
            return totalUsage;
        }

        public List<HSAppMobileUsageInfo> getUsageList() {
            return usageList;
        }

        @Override
        public int hashCode() {
            // Equality and hash use monthIndex alone, so two queries for the same cycle index are
            // equal even with different start times or results.
            return monthIndex;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof UsageQuery && monthIndex == ((UsageQuery) obj).monthIndex;
        }
    }
}
