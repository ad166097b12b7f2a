/*
 * Shows eleven news category pages in a swipeable pager with a scrollable tab strip, and sets
 * morning, noon or night artwork behind them. onCreate first sets currentPeriod from the clock and
 * the remote time windows. It then sizes the status bar spacer, asks for location permission when
 * needed, and builds one DailyNewsFragment per position, taking each category argument from
 * getCategoryId. The pager adapter and the tab listener share the fragments list, and the listener
 * restyles each tab label as it is selected or unselected. updateBackgroundImages switches on
 * currentPeriod, so setCurrentPeriod must run first.
 */
package com.bridazo.test.module.dailynews;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.NewsPagerAdapter;
import com.drabevik.max.core.LocationHelper;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.RemoteConfig2;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DailyNewsActivity extends HSAppCompatActivity {

    /**
     * Pages in tab order; the tab listener reads position i of this list, so it must hold an entry
     * for every tab the adapter exposes.
     */
    public List<DailyNewsFragment> fragments = new ArrayList<>();
    /**
     * One of "morning", "noon" or "night"; setCurrentPeriod assigns a value on every call, so the
     * String switch in updateBackgroundImages never sees null once onCreate has called it.
     */
    public String currentPeriod;

    public final void updateBackgroundImages() {
        // "night" uses the evening drawables, and any other value leaves both images as the layout
        // set them.
        switch (currentPeriod) {
            case "morning":
                ((AppCompatImageView) findViewById(R.id.background))
                        .setImageResource(R.drawable.daily_news_morning_background);
                ((AppCompatImageView) findViewById(R.id.foreground))
                        .setImageResource(R.drawable.daily_news_morning_foreground);
                break;
            case "noon":
                ((AppCompatImageView) findViewById(R.id.background))
                        .setImageResource(R.drawable.daily_news_noon_background);
                ((AppCompatImageView) findViewById(R.id.foreground))
                        .setImageResource(R.drawable.daily_news_noon_foreground);
                break;
            case "night":
                ((AppCompatImageView) findViewById(R.id.background))
                        .setImageResource(R.drawable.daily_news_evening_background);
                ((AppCompatImageView) findViewById(R.id.foreground))
                        .setImageResource(R.drawable.daily_news_evening_foreground);
                break;
        }
    }

    public final String getCategoryId(int position) {
        String categoryId = "0";
        // Maps a pager position to a category id string: positions 1 through 10 each have their
        // own id, while position 0 and anything out of range fall through to "0". For example,
        // position 3 yields "1001".
        switch (position) {
            case 1:
                categoryId = "3";
                break;
            case 2:
                categoryId = "6";
                break;
            case 3:
                categoryId = "1001";
                break;
            case 4:
                categoryId = "1013";
                break;
            case 5:
                categoryId = "1007";
                break;
            case 6:
                categoryId = "1006";
                break;
            case 7:
                categoryId = "1012";
                break;
            case 8:
                categoryId = "1002";
                break;
            case 9:
                categoryId = "1014";
                break;
            case 10:
                categoryId = "1008";
                break;
        }
        return categoryId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_daily_news);
        StatusBarUtils.setupStatusBar(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.safe_box_view_pager);

        // Runs before updateBackgroundImages at the end of onCreate, which switches on the period
        // chosen here.
        setCurrentPeriod();

        // Stretches the spacer view to the exact status bar height so the content begins below the
        // status bar.
        View statusBar = findViewById(R.id.status_bar_area);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams p = statusBar.getLayoutParams();
        p.height = statusBarHeight;
        statusBar.setLayoutParams(p);

        // True when the user has declined at least one of the two location permissions before
        // without blocking further prompts.
        boolean shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Prompts when a rationale is due or when the 1009 mark has not been recorded yet. Both
        // marks are recorded straight after the request, so after the first prompt only the
        // rationale condition can trigger another one.
        if (shouldShowRequestPermissionRationale || !PermissionUtils.isRecorded(1009)) {
            String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this, PERMISSION_LOCATION, 0);
            PermissionUtils.record(1010);
            PermissionUtils.record(1009);
        }

        NewsPagerAdapter mAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Eleven pages, positions 0 to 10, matching the cases in getCategoryId; every page is
        // given entrance type 1.
        for (int i = 0; i < 11; i++) {
            DailyNewsFragment fragment = new DailyNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_EXTRA_KEY_CATEGORY_PARAM", getCategoryId(i));
            bundle.putInt("NEWS_FRAGMENT_ENTRANCE_TYPE", 1);
            // Only the page at position 2 also receives the city from LocationHelper.
            if (i == 2) {
                bundle.putString("BUNDLE_EXTRA_KEY_CITY", LocationHelper.getCity());
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // The list is handed over before the tabs are attached, because setupWithViewPager builds
        // its tabs from the adapter's current pages.
        mAdapter.setFragments(fragments);
        mAdapter.notifyDataSetChanged();

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.safe_box_tab_layout);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Replaces each generated tab with the adapter's custom view, which holds the tab_name
        // text that the listener restyles.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(mAdapter.getTabView(i, this));
            }
        }

        // Extending the pager listener and calling super keeps tab taps switching the pager page;
        // the overrides only add styling.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                int position = tab.getPosition();
                DailyNewsFragment fragment = fragments.get(position);
                if (null == fragment) {
                    return;
                }

                View view = tab.getCustomView();
                if (null == view) {
                    return;
                }

                // A selected tab gets 17.3 text, fully opaque white and fake bold; onTabUnselected
                // reverses this to 16, the 80 percent white colour and normal weight.
                if (view.findViewById(R.id.tab_name) instanceof TextView) {
                    ((TextView) view.findViewById(R.id.tab_name)).setTextSize(17.3f);
                    ((TextView) view.findViewById(R.id.tab_name))
                            .setTextColor(getResources().getColor(R.color.white_100_transparent));
                    ((TextView) view.findViewById(R.id.tab_name)).getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (null == view) {
                    return;
                }

                if (view.findViewById(R.id.tab_name) instanceof TextView) {
                    ((TextView) view.findViewById(R.id.tab_name)).setTextSize(16);
                    ((TextView) view.findViewById(R.id.tab_name))
                            .setTextColor(getResources().getColor(R.color.white_80_transparent));
                    ((TextView) view.findViewById(R.id.tab_name)).getPaint().setFakeBoldText(false);
                }
            }
        });

        updateBackgroundImages();
    }

    /**
     * Writes nothing to outState and skips the superclass call, which is why the lint warning
     * about the missing super call is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Converts "H:mm" to fractional hours, e.g. "7:30" gives 7 + 30/60 = 7.5. A string without a
     * colon or with non-numeric parts throws, and setCurrentPeriod catches that.
     */
    public final float parseTime(String time) {
        return Integer.parseInt(time.split(":")[0]) + Integer.parseInt(time.split(":")[1]) / 60f;
    }

    public final void setCurrentPeriod() {
        Calendar rightNow = Calendar.getInstance();
        // Current clock time in the same fractional-hour form, e.g. 13:45 becomes 13.75, so it
        // compares directly with parseTime results.
        float currTime = rightNow.get(Calendar.HOUR_OF_DAY) + rightNow.get(Calendar.MINUTE) / 60f;
        // This default stays when no window matches or when the remote config is missing or
        // malformed.
        currentPeriod = "morning";

        try {
            //from remoteconfig
            Map<String, ?> timeControls = RemoteConfig2.getMap(
                    "Application", "Modules", "DailyNews", "Timecontrol");

            // Windows are tested in the order morning, noon, night, each with an inclusive start
            // and an exclusive end, and the first match wins. A window whose end is earlier than
            // its start, such as 22:00 to 06:00, matches no time at all.
            if (currTime >= parseTime((String) ((Map) (timeControls.get("morning"))).get("start"))
                    && currTime < parseTime((String) ((Map) (timeControls.get("morning"))).get("end"))) {
                currentPeriod = "morning";
            } else if (currTime >= parseTime((String) ((Map) (timeControls.get("noon"))).get("start"))
                    && currTime < parseTime((String) ((Map) (timeControls.get("noon"))).get("end"))) {
                currentPeriod = "noon";
            } else if (currTime >= parseTime((String) ((Map) (timeControls.get("night"))).get("start"))
                    && currTime < parseTime((String) ((Map) (timeControls.get("night"))).get("end"))) {
                currentPeriod = "night";
            }
        } catch (Exception e) {
            String message = "Exception in setCurrentPeriod(): " + e;
        }
    }
}
