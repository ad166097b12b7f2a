/*
 * Shows a daily-news screen in two states: a collapsed state, with a greeting, date, lunar date,
 * rotating quote and time-of-day artwork above a pager of news tabs, and an expanded state, where
 * the pager fills the screen under a tab bar. onCreate fills the header, builds eleven tab
 * fragments and measures the collapse distance once, after first layout. dispatchTouchEvent
 * intercepts touches while collapsed and turns an upward swipe into a progress value.
 * applyTransition and animateToTop use that value to move the pager and cross-fade the two header
 * sets. onDestroy reports time on screen, measured from the first layout pass.
 */
package com.bridazo.test.module.dailynews.recommendrule;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.core.ConfigReader;
import com.drabevik.max.core.AdLogger;
import com.drabevik.max.core.SharedPrefs;
import com.drabevik.max.core.NewsPagerAdapter;
import com.drabevik.max.core.LocationHelper;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.LunarCalendarHelper;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.AnalyticsTracker;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.dailynews.DailyNewsFragment;
import com.bridazo.test.module.dailynews.DailyNewsSettingActivity;
import com.bridazo.test.view.RobotoMediumTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the expanded flag, drag tracking and collapse distance as shared state between the touch
 * handler, the animator and the layout listener.
 */
public class DailyNewsExternalActivity extends ExternalAppCompatActivity {
    /**
     * Read from the NEWS_TIME_TYPE intent extra. It selects the artwork and the saved-date key,
     * and it tags the usage-time event.
     */
    private String timeType;
    /**
     * Set by the first back press and cleared 3000 ms later, so a second press inside that window
     * exits.
     */
    private boolean exitPending;
    private RobotoMediumTextView titleText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppCompatImageView foreground;
    private ConstraintLayout greetingLayout;
    private AppCompatImageView externalForeground;
    private RelativeLayout externalTitleLayout;
    private AppCompatImageView settingButton;
    private AppCompatImageView externalTitleIcon;
    private AppCompatImageView titleIcon;
    private RobotoMediumTextView externalTitleText;
    /**
     * Set on each collapsed ACTION_DOWN. The first event after expansion uses it to replay a DOWN
     * into the current list, whose original DOWN was intercepted, then clears it.
     */
    private boolean recyclerTouchPending;
    /**
     * Fraction of topMarginRange swiped upward. Values from 0 to below 1 drive applyTransition,
     * and 1 or more means fully expanded.
     */
    private float swipeProgress;
    /**
     * Only ever switched from false to true here. Once set, touches pass straight through and the
     * animator stops updating.
     */
    private boolean expanded;
    /**
     * Stamped in the one-shot layout listener. If layout never ran, it stays 0 and onDestroy
     * reports the largest bucket.
     */
    private long startTime;
    private float startY;
    /**
     * True once a move qualifies as an upward drag. It keeps lower-screen handling active for the
     * rest of the gesture and suppresses the close-button analytics.
     */
    private boolean dragging;
    /**
     * Lowest finger X and largest finger Y seen in the current gesture. Distances from them decide
     * whether the motion counts as a vertical drag.
     */
    private float minX, maxY;
    /**
     * Pager top margin in the collapsed state, which is also the swipe distance needed for full
     * expansion. It stays 0 until the first layout pass sets it.
     */
    private float topMarginRange;
    /**
     * Holds one fragment per tab, indexed by pager position. Touch handling uses it to reach the
     * visible fragment's RecyclerView.
     */
    private List<DailyNewsFragment> fragments = new ArrayList<>();
    /**
     * Kept so dispatchTouchEvent can swallow touches while the snap animation runs.
     */
    private ValueAnimator animator;

    /**
     * Maps a tab position to the category string passed to that tab's fragment. Positions 0 to 10
     * match the eleven fragments built in onCreate, and any other position falls back to the same
     * value as position 0.
     */
    private String categoryParam(int pos) {
        String list;
        switch (pos) {
            case 0:
                list = "0";
                break;
            case 1:
                list = "3";
                break;
            case 2:
                list = "6";
                break;
            case 3:
                list = "1001";
                break;
            case 4:
                list = "1013";
                break;
            case 5:
                list = "1007";
                break;
            case 6:
                list = "1006";
                break;
            case 7:
                list = "1012";
                break;
            case 8:
                list = "1002";
                break;
            case 9:
                list = "1014";
                break;
            case 10:
                list = "1008";
                break;
            default:
                list = "0";
        }
        return list;
    }

    /**
     * Moves the pager and cross-fades the two headers for a progress value. For example, with
     * topMarginRange 600 and percent 0.25, the top margin becomes 450, the collapsed-state views
     * fade to alpha 0.75 and the expanded-state views rise to alpha 0.25. At 0 the collapsed
     * layout shows fully, and at 1 the margin is 0 and only the expanded header is visible.
     */
    private void applyTransition(float percent) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.topMargin = (int) (topMarginRange * (1.0f - percent));
        viewPager.setLayoutParams(layoutParams);
        greetingLayout.setAlpha(1.0f - percent);
        externalTitleLayout.setAlpha(1.0f - percent);
        externalForeground.setAlpha(1.0f - percent);
        settingButton.setAlpha(1.0f - percent);
        externalTitleIcon.setAlpha(1.0f - percent);
        externalTitleText.setAlpha(1.0f - percent);
        foreground.setAlpha(percent);
        tabLayout.setAlpha(percent);
        titleText.setAlpha(percent);
        titleIcon.setAlpha(percent);
    }

    /**
     * Finishes a partial swipe by animating the pager margin from its current value down to 0 over
     * 200 ms. It then reuses the same expansion steps as a completed drag.
     */
    private void animateToTop() {
        final float startMargin = ((ConstraintLayout.LayoutParams) viewPager.getLayoutParams()).topMargin;
        animator = ValueAnimator.ofFloat(startMargin, (float) 0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (expanded) {
                    return;
                }

                // Goes from 1 to 0 as the animated margin approaches 0. It is then mapped onto the
                // remaining progress: with swipeProgress 0.4 and fraction 0.5, localProgress is
                // 0.4 + 0.6 × 0.5 = 0.7.
                float fraction = (float)animation.getAnimatedValue() / startMargin;
                float localProgress = swipeProgress + (1.0f - swipeProgress) * (1.0f - fraction);
                if (localProgress >= 0.0f && localProgress < 1.0f) {
                    applyTransition(localProgress);

                } else if (localProgress >= 1.0f) {
                    applyTransition(1.0f);
                    expanded = true;
                    findViewById(R.id.daily_news_setting).setEnabled(false);
                    animation.end();
                    AnalyticsTracker.logEvent("NEWSFEED_TEST_TOPIC_ID", "news_fullpage_viewed");
                    AnalyticsLogger.logEvent("NewsFeed_FullPage_Viewed");
                }
            }
        });

        animator.setDuration(200);
        animator.start();
    }

    /**
     * While collapsed, it consumes every lower-screen touch itself, so child views do not see the
     * gesture until it is known to be a tap or a drag. Once expanded, it forwards touches
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!expanded) {
            // Touches in the upper part of the screen are handled normally until a drag has started
            if (!dragging && event.getRawY() < getResources().getDisplayMetrics().heightPixels * 0.3817) {
                return super.dispatchTouchEvent(event);
            }

            // Ignores input during the snap animation so that a new gesture cannot change
            // swipeProgress mid-animation.
            if (animator != null && animator.isRunning()) {
                return true;
            }

            switch (event.getAction()) {
                // Resets the gesture extremes to the touch-down point. recyclerTouchPending marks
                // that the list has not yet seen this gesture.
                case MotionEvent.ACTION_DOWN:
                    recyclerTouchPending = true;
                    maxY = event.getY();
                    minX = event.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Progress at release decides the outcome. A partial swipe strictly
                        // between 0 and 1 snaps open, and anything else ends the drag and leaves
                        // the layout where the last move put it.
                        swipeProgress = (startY - event.getY()) / topMarginRange;
                        if (swipeProgress > 0 && swipeProgress < 1) {
                            animateToTop();
                        } else {
                            dragging = false;
                        }

                    } else {
                        RecyclerView recyclerView = fragments.get(viewPager.getCurrentItem()).getRecyclerView();
                        event.setAction(MotionEvent.ACTION_DOWN);
                        recyclerView.onTouchEvent(event);

                        super.dispatchTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_UP);
                        super.dispatchTouchEvent(event);
                    }
                    break;

                // Tracks the lowest point reached and the leftmost X before testing for a drag.
                case MotionEvent.ACTION_MOVE:
                    maxY = Math.max(maxY, event.getY());
                    minX = Math.min(minX, event.getX());
                    // A drag starts when the finger has risen more than 50 px from its lowest
                    // point and that rise exceeds the horizontal travel. For example, maxY 900, y
                    // 840, minX 300 and x 320 give a rise of 60 against travel of 20, so dragging
                    // starts with startY 840.
                    if (!dragging && maxY - event.getY() > 50f && Math.abs(maxY - event.getY()) > Math.abs(minX - event.getX())) {
                        dragging = true;
                        startY = event.getY();
                    }

                    if (dragging) {
                        // Progress is measured from where the drag began, not from touch-down.
                        // With startY 840, y 540 and range 600, it is 0.5. Moving back below
                        // startY gives a negative value, which changes nothing.
                        swipeProgress = (startY - event.getY()) / topMarginRange;
                        if (swipeProgress >= 0.0f && swipeProgress < 1.0f) {
                            applyTransition(swipeProgress);

                        } else if (swipeProgress >= 1.0f) {
                            applyTransition(1.0f);
                            expanded = true;
                            findViewById(R.id.daily_news_setting).setEnabled(false);

                            AnalyticsTracker.logEvent("NEWSFEED_TEST_TOPIC_ID", "news_fullpage_viewed");
                            AnalyticsLogger.logEvent("NewsFeed_FullPage_Viewed");
                        }
                    }
                    break;
            }
            // Every collapsed lower-screen event is reported as handled, whether or not it changed
            // anything.
            return true;

            // Expanded
        } else {
            // Turns the current event into a DOWN and feeds it to the list so the list starts
            // tracking from this point. The event then continues through normal dispatch with that
            // DOWN action.
            if (recyclerTouchPending) {
                RecyclerView recyclerView = fragments.get(viewPager.getCurrentItem()).getRecyclerView();
                event.setAction(MotionEvent.ACTION_DOWN);
                recyclerView.onTouchEvent(event);
                recyclerTouchPending = false;
            }

            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Requires two back presses within 3000 ms to leave. The first press only shows a toast and
     * arms exitPending.
     */
    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            finish();
        } else {
            exitPending = true;
            Toast.makeText(getApplicationContext(), R.string.toast_quit, Toast.LENGTH_SHORT).show();
            // Uses a Handler created without a Looper argument, so the reset runs on the thread
            // that handled the back press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_top_in, R.anim.none);
        setContentView(R.layout.activity_daily_news_external);
        StatusBarUtils.setupStatusBar(this);

        // Must be present. updateBackground and saveDisplayDate call hashCode on this value, so a
        // missing extra throws there.
        timeType = getIntent().getStringExtra("NEWS_TIME_TYPE");

        viewPager = findViewById(R.id.safe_box_view_pager);
        greetingLayout = findViewById(R.id.greeting_layout);
        externalTitleLayout = findViewById(R.id.external_title_layout);
        externalForeground = findViewById(R.id.daily_news_external_foreground);
        settingButton = findViewById(R.id.daily_news_setting);
        externalTitleIcon = findViewById(R.id.external_title_icon);
        externalTitleText = findViewById(R.id.external_title_text);
        foreground = findViewById(R.id.foreground);
        tabLayout = findViewById(R.id.safe_box_tab_layout);
        titleText = findViewById(R.id.title);
        titleIcon = findViewById(R.id.title_icon);

        // Sizes the placeholder view to the status bar height so the content starts below it.
        View statusBarArea = findViewById(R.id.status_bar_area);
        ViewGroup.LayoutParams params = statusBarArea.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(this);
        statusBarArea.setLayoutParams(params);

        findViewById(R.id.daily_news_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DailyNewsExternalActivity.this, DailyNewsSettingActivity.class));

                AnalyticsTracker.logEvent("NEWSFEED_TEST_TOPIC_ID", "news_feed_setting_clicked");
                AnalyticsLogger.logEvent("NewsFeed_Setting_Clicked");
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                // Cancel analytics are sent only if no drag is under way or has expanded the page.
                if (!dragging) {
                    AnalyticsTracker.logEvent("NEWSFEED_TEST_TOPIC_ID", "news_feed_deleted");
                    AnalyticsLogger.logEvent("NewsFeed_Cancel_Clicked ");
                }
            }
        });
        // Shows the next quote in rotation. The stored index is taken modulo the list size, so
        // index 7 with five entries shows entry 2 and stores 8. An empty or unreadable list
        // throws, which the catch block logs, and then the index is not advanced.
        try {
            int poemIndex = SharedPrefs.getInstance(this, "PREF_FILE_NAME_POEM_INDEX").getInt("PREF_KEY_POEM_INDEX", 0);
            List<?> poemList = ConfigReader.getList("Application", "Modules", "DailyNews", "DailySentence");
            Map<?, ?> poemMap = (Map<?, ?>) poemList.get(poemIndex % poemList.size());
            ((TextView) findViewById(R.id.poem)).setText((CharSequence) poemMap.get("Sentence"));
            ((TextView) findViewById(R.id.writer_and_title)).setText((CharSequence) poemMap.get("Author"));
            SharedPrefs.getInstance(this, "PREF_FILE_NAME_POEM_INDEX").putInt("PREF_KEY_POEM_INDEX", poemIndex + 1);

        } catch (Exception ex) {
            AdLogger.error("WYLLog", "Exception in onCreate(): " + ex);
        }

        // Header artwork and dates are filled before the pager is built. saveDisplayDate records
        // today's date for the current time type.
        updateBackground();
        updateDateViews();
        saveDisplayDate();
        NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Builds eleven fragments to match categoryParam positions 0 to 10. Only position 2 also
        // receives the city from LocationHelper.
        for (int i = 0; i < 11; i++) {
            DailyNewsFragment f = new DailyNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_EXTRA_KEY_CATEGORY_PARAM", categoryParam(i));
            if (i == 2) {
                bundle.putString("BUNDLE_EXTRA_KEY_CITY", LocationHelper.getCity());
            }
            f.setArguments(bundle);
            fragments.add(f);
        }

        // Fragments are handed to the adapter after setAdapter, so notifyDataSetChanged is needed
        // for the pager to pick them up.
        adapter.setFragments(fragments);
        adapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Replaces each tab's default view with the adapter's custom view. The selection listener
        // below restyles the tab_name text inside these views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i, this));
            }
        }

        // Extends the pager-syncing listener, so the super call still switches the page. The
        // overrides only change the tab text: a selected tab gets size 17.3, full white and fake
        // bold, and an unselected tab goes back to 16, the translucent colour and normal weight.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int position = tab.getPosition();
                if (fragments.get(position) == null) {
                    return;
                }
                View customView = tab.getCustomView();

                if(customView == null){
                    return;
                }

                if (customView.findViewById(R.id.tab_name) instanceof TextView) {
                    ((TextView) customView.findViewById(R.id.tab_name)).setTextSize(17.3f);
                    ((TextView) customView.findViewById(R.id.tab_name)).setTextColor(getResources().getColor(R.color.white_100_transparent));
                    ((TextView) customView.findViewById(R.id.tab_name)).getPaint().setFakeBoldText(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();

                if(customView == null){
                    return;
                }

                if (customView.findViewById(R.id.tab_name) instanceof TextView) {
                    ((TextView) customView.findViewById(R.id.tab_name)).setTextSize(16);
                    ((TextView) customView.findViewById(R.id.tab_name)).setTextColor(getResources().getColor(R.color.white_80_transparent));
                    ((TextView) customView.findViewById(R.id.tab_name)).getPaint().setFakeBoldText(false);
                }
            }
        });

        // Opens on the second tab rather than the first.
        viewPager.setCurrentItem(1);

        // Runs once, after the first layout, because view heights are 0 before then. The collapse
        // distance is the greeting height minus the foreground height plus the external title
        // height, and the pager is pushed down by that amount. The listener then removes itself so
        // later layouts do not reset the margin mid-swipe.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
                topMarginRange = findViewById(R.id.greeting_layout).getHeight() - findViewById(R.id.foreground).getHeight() + externalTitleLayout.getHeight();
                layoutParams.topMargin = (int) topMarginRange;
                viewPager.setLayoutParams(layoutParams);

                startTime = System.currentTimeMillis();

                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        AnalyticsTracker.logEvent("NEWSFEED_TEST_TOPIC_ID", "news_feed_viewed");
        AnalyticsLogger.logEvent("NewsFeed_Viewed");
    }

    /**
     * Saves nothing. A recreated activity rebuilds everything through onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Picks artwork by time type. The hash-code switch narrows the candidates, and the equals
     * check confirms the match. Only "morning", "noon" and "night" change the images, with "night"
     * using the evening drawables. Any other value leaves the layout's default images.
     */
    private void updateBackground() {
        String timeType = this.timeType;
        int index = -1;
        switch(timeType.hashCode()) {

            case 104817688:
                if(timeType.equals("night")) {
                    index = 2;
                }
                break;
            case 3387232:
                if(timeType.equals("noon")) {
                    index = 1;
                }
                break;
            case 1240152004:
                if(timeType.equals("morning")) {
                    index = 0;
                }
                break;
        }

        if(index == 0) {
            ((AppCompatImageView) findViewById(R.id.background)).setImageResource(R.drawable.daily_news_morning_background);
            ((AppCompatImageView) findViewById(R.id.foreground)).setImageResource(R.drawable.daily_news_morning_foreground);
            ((AppCompatImageView) findViewById(R.id.daily_news_external_foreground)).setImageResource(R.drawable.daily_news_external_morning_foreground);

        } else if(index == 1) {
            ((AppCompatImageView) findViewById(R.id.background)).setImageResource(R.drawable.daily_news_noon_background);
            ((AppCompatImageView) findViewById(R.id.foreground)).setImageResource(R.drawable.daily_news_noon_foreground);
            ((AppCompatImageView) findViewById(R.id.daily_news_external_foreground)).setImageResource(R.drawable.daily_news_external_noon_foreground);
        }
        else {
            if(index != 2) {
                return;
            }

            ((AppCompatImageView) findViewById(R.id.background)).setImageResource(R.drawable.daily_news_evening_background);
            ((AppCompatImageView) findViewById(R.id.foreground)).setImageResource(R.drawable.daily_news_evening_foreground);
            ((AppCompatImageView) findViewById(R.id.daily_news_external_foreground)).setImageResource(R.drawable.daily_news_external_evening_foreground);
        }
    }

    /**
     * Calendar months are zero-based, so 1 is added before asking for the lunar date of today.
     */
    private void updateLunarDate() {
        LunarCalendarHelper lunarHelper = new LunarCalendarHelper();
        Calendar calendar = Calendar.getInstance();
        String lunarCalendarDate = lunarHelper.getLunarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        ((TextView) findViewById(R.id.lunar_calendar_and_festival)).setText(lunarCalendarDate);
    }

    /**
     * Formats today with Chinese locale: month and day zero-padded with the 月 and 日 characters,
     * and the full weekday name.
     */
    private void updateDateViews() {
        Date datetime = new Date(System.currentTimeMillis());

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINESE);
        ((TextView) findViewById(R.id.date)).setText(dateFormat.format(datetime));

        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEEE", Locale.CHINESE);
        ((TextView) findViewById(R.id.weekday)).setText(weekDayFormat.format(datetime));

        updateLunarDate();
    }

    /**
     * Stores today's date under a key chosen by time type, in the form month 月 day 日 without zero
     * padding. For example, 5 March gives "3月5日", unlike the padded text shown on screen. An
     * unrecognised time type stores nothing.
     */
    private void saveDisplayDate() {
        Calendar calendar = Calendar.getInstance();
        String datetime = "" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        String timeType = this.timeType;
        int index = -1;
        switch(timeType.hashCode()) {
            case 104817688:
                if(timeType.equals("night")) {
                    index = 2;
                }
                break;
            case 3387232:
                if(timeType.equals("noon")) {
                    index = 1;
                }
                break;
            case 1240152004:
                if(timeType.equals("morning")) {
                    index = 0;
                }
                break;
        }

        if(index == 0) {
            SharedPrefs.getInstance(this, "PREF_FILE_NAME_CONTENT_DISPLAY_STATUS").putString("PREF_KEY_CONTENT_DISPLAY_DATE_MORNING", datetime);
        } else if(index == 1) {
            SharedPrefs.getInstance(this, "PREF_FILE_NAME_CONTENT_DISPLAY_STATUS").putString("PREF_KEY_CONTENT_DISPLAY_DATE_NOON", datetime);
        } else {
            if(index != 2) {
                return;
            }

            SharedPrefs.getInstance(this, "PREF_FILE_NAME_CONTENT_DISPLAY_STATUS").putString("PREF_KEY_CONTENT_DISPLAY_DATE_NIGHT", datetime);
        }
    }

    /**
     * Logs time on screen as a bucket, counted from the first layout pass. Whole minutes come from
     * integer division and the remainder becomes fractional seconds. For example, 75,000 ms gives
     * 1 minute and 15.0 seconds, which falls in "(1m,5m]", and 45,000 ms gives 0 minutes and 45.0
     * seconds, which falls in "(30s,60s]". A bucket's upper bound counts only when the seconds
     * part is exactly 0.
     */
    @Override
    public void onDestroy() {
        long duration = System.currentTimeMillis() - startTime;
        int minutes = (int) duration / 60000;
        float seconds = (duration - (minutes * 60000)) / 1000.0f;
        if (minutes < 1) {
            if (seconds <= 1) {
                AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time", new String[]{"Time", "[0s,1s]", "Type", timeType});
            } else if (seconds <= 5) {
                AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(1s,5s]", "Type", timeType});
            } else if (seconds <= 10) {
                AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(5s,10s]", "Type", timeType});
            } else if (seconds <= 20) {
                AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(10s,20s]", "Type", timeType});
            } else if (seconds <= 30) {
                AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(20s,30s]", "Type", timeType});
            } else {
                AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(30s,60s]", "Type", timeType});
            }
        } else if (minutes == 1 && seconds == 0) {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(30s,60s]", "Type", timeType});
        } else if (minutes < 5 || (minutes == 5 && seconds == 0)) {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(1m,5m]", "Type", timeType});
        } else if (minutes < 10 || (minutes == 10 && seconds == 0)) {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(5m,10m]", "Type", timeType});
        } else if (minutes < 20 || (minutes == 20 && seconds == 0)) {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(10m,20m]", "Type", timeType});
        } else if (minutes < 30 || (minutes == 30 && seconds == 0)) {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(20m,30m]", "Type", timeType});
        } else if (minutes < 60 || (minutes == 60 && seconds == 0)) {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(30m,60m]", "Type", timeType});
        } else {
            AnalyticsLogger.logEventWithParams("NewsFeed_Use_Time ", new String[]{"Time", "(60m+)", "Type", timeType});
        }

        super.onDestroy();
        finish();
    }
}
