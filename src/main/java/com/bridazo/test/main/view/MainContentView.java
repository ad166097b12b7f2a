/*
 * Main page body: a coordinator layout holding a collapsing header, a recycler list of junk rows,
 * and a toolbar background that fades in as the header collapses. It observes the host lifecycle.
 * On start it shows one of these: the finished scan total, no junk, a permission prompt, or a zero
 * count while it listens to JunkManager for results. On stop it cancels running animations. Each
 * new junk size is counted up in the header button text and mapped to a colour level, and that
 * level's theme is cross-faded over the bar, header gradient and wheel. activeCount, raised and
 * lowered by lifecycle and page selection, decides whether the count-up animates.
 */
package com.bridazo.test.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.ArrowHintUtils;
import com.drabevik.max.cn.AuthorityUtils;
import com.drabevik.max.cn.ColorTheme;
import com.drabevik.max.cn.DateUtils;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.JunkCleanUtils;
import com.drabevik.max.cn.JunkItem;
import com.drabevik.max.cn.JunkItemManager;
import com.drabevik.max.cn.JunkManager;
import com.drabevik.max.cn.JunkAdapter;
import com.drabevik.max.cn.JunkRow;
import com.drabevik.max.cn.JunkSize;
import com.drabevik.max.cn.JunkSizeEvaluator;
import com.drabevik.max.cn.Lifecycle;
import com.drabevik.max.cn.LifecycleObserver;
import com.drabevik.max.cn.LifecycleOwner;
import com.drabevik.max.cn.OnLifecycleEvent;
import com.drabevik.max.cn.PermissionUtils;
import com.drabevik.max.cn.RemoteConfig;
import com.drabevik.max.cn.AnalyticsTracker;
import com.drabevik.max.cn.SettingsUtils;
import com.drabevik.max.cn.SpannableUtils;
import com.drabevik.max.cn.StatusBarUtils;
import com.drabevik.max.cn.UserManager;
import com.bridazo.test.R;
import com.bridazo.test.module.authoritycenter.AuthorityCenterLottieView;

import java.util.ArrayList;
import java.util.List;

public class MainContentView extends CoordinatorLayout implements LifecycleObserver {

    /**
     * Taken by casting the constructor context, so a context that is not an Activity throws
     * ClassCastException in initView.
     */
    private Activity activity;

    /**
     * Created once, lazily, in initJunkListener and registered with the JunkManager singleton;
     * onDestroy removes it.
     */
    private JunkManager.Listener junkListener;

    public MainHeaderContentView headerView;
    public RecyclerView recyclerView;
    public View actionbarBgView;
    public AppCompatImageView sideBarMenuView;
    private AuthorityCenterLottieView authorityView;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Settled theme colours. Each cross-fade starts from these, and they are overwritten when a
     * fade ends or is cancelled.
     */
    private int barColor, titleColor, headerStartColor, headerEndColor;
    /**
     * Colours interpolated on each animation frame. They are copied into the settled fields when
     * the animation stops.
     */
    private int currentBarColor, currentTitleColor, currentHeaderStartColor, currentHeaderEndColor;

    /**
     * Makes the slide analytics fire once per start; onStart resets it.
     */
    private boolean hasSlid;
    /**
     * Level 0 is blue, 1 yellow, 2 red. It starts at 0, matching the theme initView applies
     * without animation.
     */
    private int currentLevel;

    /**
     * Raised by onStart and by page selection, lowered by onStop and by deselection.
     */
    private int activeCount;
    /**
     * Size currently shown in the header text, and the starting point of the next count-up.
     */
    private long currentJunkSize;

    private JunkItemManager itemManager;
    private JunkAdapter<JunkRow> adapter;

    /**
     * toolbarHeight includes the status bar height on KitKat and later.
     */
    private int toolbarHeight, recyclerMarginTop;
    private ValueAnimator colorAnimator;
    private ValueAnimator junkAnimator;

    /**
     * All three constructors share initView.
     */
    public MainContentView(Context context) {
        super(context);
        initView(context);
    }

    public MainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets the list up with an empty adapter; onResume loads the rows. Each of the three row
     * listeners finds its row's current position in the row list and refreshes only that adapter
     * item.
     */
    private void initJunkManager() {
        itemManager = new JunkItemManager(activity);
        adapter = new JunkAdapter<>(new ArrayList<JunkRow>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        itemManager.setFirstRowListener(new JunkItemManager.Listener() {
            @Override
            public void onChanged() {
                List<JunkRow> rows = itemManager.getRows(false);
                adapter.updateItem(rows.indexOf(itemManager.getFirstRow()), itemManager.getFirstRow(), null);
            }
        });
        itemManager.setSecondRowListener(new JunkItemManager.Listener() {
            @Override
            public void onChanged() {
                List<JunkRow> rows = itemManager.getRows(false);
                adapter.updateItem(rows.indexOf(itemManager.getSecondRow()), itemManager.getSecondRow(), null);
            }
        });
        itemManager.setThirdRowListener(new JunkItemManager.Listener() {
            @Override
            public void onChanged() {
                List<JunkRow> rows = itemManager.getRows(false);
                adapter.updateItem(rows.indexOf(itemManager.getThirdRow()), itemManager.getThirdRow(), null);
            }
        });
    }

    /**
     * Cancels any count-up in progress and moves the colour level to the target size at once. When
     * the page is not visible it jumps straight to the value; otherwise it counts up from the
     * shown size over 3000 ms using JunkSizeEvaluator.
     */
    private void animateJunkSize(final long junkSize) {
        cancelJunkAnimator();

        updateLevel(junkSize);

        if (!isPageVisible()) {
            setCurrentJunkSize(junkSize);
        } else {
            junkAnimator = ValueAnimator.ofObject(new JunkSizeEvaluator(), currentJunkSize, junkSize);
            junkAnimator.setDuration(3000);
            junkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setCurrentJunkSize((long) animation.getAnimatedValue());
                }
            });
            // Writes the exact target at the end so the final text always shows junkSize.
            // cancelJunkAnimator removes this listener before cancelling, so a cancelled count-up
            // does not jump to its target.
            junkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setCurrentJunkSize(junkSize);
                }
            });
            junkAnimator.start();
        }
    }

    /**
     * Level 1 maps to yellow and 2 to red; any other value, including 0, maps to blue.
     */
    private ColorTheme createLevel(int level) {
        if (level == 1) {
            return new ColorTheme.Yellow();
        } else if (level == 2) {
            return new ColorTheme.Red();
        }

        return new ColorTheme.Blue();
    }

    private void initView(final Context context) {
        // The annotated lifecycle handlers below run only through this registration, so a context
        // without a lifecycle never loads rows or starts scanning.
        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.addObserver(this);
        }

        activity = (Activity) context;
        inflate(context, R.layout.main_layout_content, this);

        // On KitKat and later the status bar height is added, which matches the top padding given
        // to the header further down.
        toolbarHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarHeight += StatusBarUtils.getStatusBarHeight(context);
        }

        recyclerMarginTop = context.getResources().getDimensionPixelOffset(R.dimen.main_recycler_view_margin_top_abs);

        findViewById(R.id.actionbarContainer).getLayoutParams().height = toolbarHeight;

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // slidingRatio is 0 when the header is fully expanded and 1 when fully collapsed.
                // delta reaches 1 once the scroll covers 1/1.8 of the range above the toolbar and
                // the recycler margin, and is clamped there. Example: range 1000, toolbar 200,
                // margin 100, offset -200 gives slidingRatio 0.2 and delta 360/700 ≈ 0.51.
                float slidingRatio = Math.abs(verticalOffset) * 1F / appBarLayout.getTotalScrollRange();
                float delta = 1.8F * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - toolbarHeight - recyclerMarginTop);
                if (delta > 1) {
                    delta = 1;
                }
                AdLogger.d(MainContentView.class.getSimpleName(),
                        "onOffsetChanged slidingRatio=" + slidingRatio + ", delta=" + delta
                                + ", verticalOffset=" + verticalOffset + ", TotalScrollRange=" + appBarLayout.getTotalScrollRange());
                // The toolbar background fades in with delta, while the header receives 1 - delta
                // so it can fade out.
                actionbarBgView.setAlpha(delta);
                headerView.onBarOffsetChanged(slidingRatio, 1 - delta, Math.abs(verticalOffset));

                // Logs the slide events once per start, on the first offset that lies strictly
                // between expanded and collapsed.
                if (!hasSlid && slidingRatio > 0 && slidingRatio < 1) {
                    AnalyticsTracker.logTopicEvent("topic-7hjpioeoa", "slide_up");
                    AnalyticsTracker.logTopicEvent("topic-7i6ykk5fn", "main_slide");
                    AnalyticsTracker.logTopicEvent("topic-7iuutnfh7", "mainpage_slided");
                    AnalyticsLogger.logEvent("NewMainPage_Slided");
                    hasSlid = true;
                }
            }
        });

        headerView = (MainHeaderContentView) findViewById(R.id.headerContentView);
        // The header takes 56% of the screen height.
        headerView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels * 0.56F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headerView.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        }

        // The collapsing part's height is the toolbar plus a 4dp gap plus the recycler's top
        // margin.
        findViewById(R.id.collapsingToolbar).getLayoutParams().height = toolbarHeight + DimenUtils.dpToPxInt(4) + recyclerMarginTop;

        headerView.setUpArrowClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow collapses the app bar only when the remote flag is on. With the
                // default of false, a click does nothing.
                if (!RemoteConfig.getBoolean("topic-7hjpioeoa", "if_ceiling", false)) {
                    return;
                }
                AnalyticsTracker.logTopicEvent("topic-7hjpioeoa", "arrow_clicked");
                appBarLayout.setExpanded(false);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        actionbarBgView = findViewById(R.id.actionbarBgView);
        sideBarMenuView = (AppCompatImageView) findViewById(R.id.sideBarMenuView);

        authorityView = (AuthorityCenterLottieView) findViewById(R.id.authorityCenterLottieView);
        // The authority view asks this view whether the page is visible, using the same
        // activeCount rule.
        authorityView.setup((Activity) getContext(), new AuthorityCenterLottieView.VisibilityProvider() {
            @Override
            public boolean isHostVisible() {
                return isPageVisible();
            }
        });

        setBackgroundColor(ContextCompat.getColor(context, R.color.main_content_background));
        // Applies the blue level-0 theme without animation, so the settled colour fields hold real
        // colours before any cross-fade. currentLevel is already 0 at this point.
        updateColors(createLevel(0), false);
        // Must run after recyclerView has been found above.
        initJunkManager();
    }

    /**
     * The header receives the theme object itself. The bar, gradient and wheel colours are
     * resolved here and either set at once or cross-faded over 400 ms from the last settled
     * colours.
     */
    private void updateColors(ColorTheme colorTheme, boolean animated) {
        headerView.applyColorTheme(colorTheme);
        final int barColorValue = ContextCompat.getColor(activity, colorTheme.getBarColorRes());
        final int titleColorValue = ContextCompat.getColor(activity, colorTheme.getTitleColorRes());
        final int headerStartColorValue = ContextCompat.getColor(activity, colorTheme.getHeaderStartColorRes());
        final int headerEndColorValue = ContextCompat.getColor(activity, colorTheme.getHeaderEndColorRes());

        if (animated) {
            // Cancelling runs the old animator's cancel listener, which stores the colours it
            // reached as settled, so the new fade starts from what is on screen.
            if (colorAnimator != null) {
                colorAnimator.cancel();
            }

            colorAnimator = ValueAnimator.ofFloat(0F, 1F);
            colorAnimator.setDuration(400).setInterpolator(new LinearInterpolator());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    currentBarColor = (int) argbEvaluator.evaluate(value, barColor, barColorValue);
                    currentTitleColor = (int) argbEvaluator.evaluate(value, titleColor, titleColorValue);
                    currentHeaderStartColor = (int) argbEvaluator.evaluate(value, headerStartColor, headerStartColorValue);
                    currentHeaderEndColor = (int) argbEvaluator.evaluate(value, headerEndColor, headerEndColorValue);

                    actionbarBgView.setBackgroundColor(currentBarColor);
                    headerView.setGradientColors(currentHeaderStartColor, currentHeaderEndColor);
                    headerView.setWheelColor(currentTitleColor);
                }
            });
            colorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    barColor = currentBarColor;
                    titleColor = currentTitleColor;
                    headerStartColor = currentHeaderStartColor;
                    headerEndColor = currentHeaderEndColor;
                }
            });
            colorAnimator.start();

        } else {
            // The non-animated path stores each new colour as settled in the same expression that
            // applies it.
            actionbarBgView.setBackgroundColor(barColor = barColorValue);
            headerView.setGradientColors(headerStartColor = headerStartColorValue, headerEndColor = headerEndColorValue);
            headerView.setWheelColor(titleColor = titleColorValue);
        }
    }

    // Visible only while the host is started and this page is the selected one.
    private boolean isPageVisible() {
        return activeCount == 2;
    }

    /**
     * Builds the listener only once, so repeated onStart calls register the same object.
     */
    private void initJunkListener() {
        if (junkListener != null) {
            return;
        }
        junkListener = new JunkManager.Listener() {
            @Override
            public void onJunkScanFinished(JunkItem oneTypeJunkItem) {
                // A finished scan of size 0 shows the no-junk text; any other size is counted up.
                // In both cases the wheel animation started in refreshJunkState is stopped.
                long size = oneTypeJunkItem.getSize();
                if (size == 0) {
                    cancelJunkAnimator();
                    showNoJunk();
                } else {
                    animateJunkSize(size);
                }
                headerView.stopCircleWheelAnim();
            }

            @Override
            public void onJunkSizeChanged(JunkManager.Event event) {
                // Each size update restarts the count-up from the value currently shown.
                animateJunkSize(event.getJunkSize());
            }
        };
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        AdLogger.d(MainContentView.class.getSimpleName(), "ViewLifecycleObserver onDestroy: ");
        JunkManager.getInstance().removeListener(junkListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        AdLogger.d(MainContentView.class.getSimpleName(), "ViewLifecycleObserver onResume: ");
        // Reloads every row into the adapter on each resume.
        adapter.setData(itemManager.getRows(true));
        updateAuthorityView();

        if (UserManager.getInstance().isLoggedIn()) {
            AuthorityUtils.refreshState();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        AdLogger.d(MainContentView.class.getSimpleName(), "ViewLifecycleObserver onStart: ");
        // Together with page selection this brings activeCount to 2, the value isPageVisible
        // checks.
        activeCount++;
        // Lets the slide analytics be logged again during this visit.
        hasSlid = false;

        headerView.startTextEnterAnim();
        headerView.startCircleWaveAnim();

        refreshJunkState();
        updateArrowAnimation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        AdLogger.d(MainContentView.class.getSimpleName(), "ViewLifecycleObserver onStop: ");
        // Undoes the onStart increment and stops the animations that only make sense while the
        // page is shown.
        activeCount--;
        headerView.cancelWaveAnim();
        headerView.stopCircleWheelAnim();
        cancelJunkAnimator();
    }

    /**
     * When there is no user id, or the hint has already been shown, the arrow is simply shown.
     * Otherwise the list bobs up and down for 640 ms after an 800 ms delay, and the arrow follows
     * the same translation. The run then plays once more after 260 ms and the shown time is saved.
     */
    private void updateArrowAnimation() {
        if (TextUtils.isEmpty(UserManager.getInstance().getUserId()) || ArrowHintUtils.hasShown(getContext())) {
            headerView.setUpArrowVisible(View.VISIBLE);
            return;
        }

        headerView.setUpArrowVisible(View.INVISIBLE);

        // The animator's values are 0, -12dp, 0, -12dp, 0, which gives two bounces per run.
        final float translation = -DimenUtils.dpToPx(12.0F);
        final ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(recyclerView,
                "translationY", 0F, translation, 0F, translation, 0F);
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerView.setUpArrowTranslation((float) animation.getAnimatedValue());
            }
        });
        arrowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                headerView.setUpArrowVisible(View.VISIBLE);
                headerView.startUpArrowAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the activity is finishing, both the replay and the saved shown time are
                // skipped.
                if (activity.isFinishing()) {
                    return;
                }

                // Removing this listener first stops the replay from scheduling itself again, so
                // the sequence runs exactly twice. The update listener stays, so the arrow keeps
                // following.
                arrowAnimator.removeListener(this);
                arrowAnimator.setStartDelay(260);
                arrowAnimator.setDuration(640).start();
                ArrowHintUtils.saveShownTime(getContext(), System.currentTimeMillis());
            }
        });
        arrowAnimator.setDuration(640);
        arrowAnimator.setStartDelay(800);
        arrowAnimator.start();
    }

    /**
     * Stores the shown size and rebuilds the button description with the formatted size
     * highlighted in the red colour resource.
     */
    private void setCurrentJunkSize(long size) {
        currentJunkSize = size;

        JunkSize junkSize = new JunkSize(size);
        headerView.setButtonSpannedText(activity.getString(R.string.main_button_title_clean),
                SpannableUtils.highlightText(activity.getString(R.string.main_button_desc_junk_found, junkSize.displayText),
                        junkSize.displayText, ContextCompat.getColor(activity, R.color.main_action_bar_red),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
    }

    /**
     * Listeners are removed before cancel, so the end listener does not snap the text to the
     * target after cancellation.
     */
    private void cancelJunkAnimator() {
        if (junkAnimator != null) {
            junkAnimator.removeAllUpdateListeners();
            junkAnimator.removeAllListeners();
            junkAnimator.cancel();
            junkAnimator = null;
        }
    }

    private void updateAuthorityView() {
        if (!AuthorityUtils.isEnabled()) {
            authorityView.setVisibility(View.GONE);
        } else if (AuthorityUtils.shouldPlayAnim()) {
            authorityView.playAnimation();
        }
    }

    /**
     * Checks in this order. A recent clean or the cleaned flag shows no junk. A finished total
     * scan shows its size, or no junk when the size is 0. With storage permission and no pending
     * permission guide, it shows zero, listens for results and spins the wheel. Without
     * permission, the button asks for it.
     */
    private void refreshJunkState() {
        if (DateUtils.isRecent(JunkCleanUtils.getLastCleanTime()) || JunkCleanUtils.isJunkCleaned()) {
            cancelJunkAnimator();
            showNoJunk();
            return;
        }

        boolean found = JunkManager.getInstance().getTotalJunk().isScanFinished();
        if (found) {
            if (JunkManager.getInstance().getTotalJunk().getSize() == 0) {
                cancelJunkAnimator();
                showNoJunk();
            } else {
                animateJunkSize(JunkManager.getInstance().getTotalJunk().getSize());
            }
            return;
        }

        if (SettingsUtils.hasStoragePermission(HSApplication.getContext()) && !PermissionUtils.needsPermissionGuide()) {
            // Starting from 0 resets the level to blue, and later scan sizes count up from zero.
            animateJunkSize(0);
            initJunkListener();
            JunkManager.getInstance().addListener(junkListener);
            headerView.startCircleWheelAnim();
        } else {
            headerView.setButtonText(activity.getString(R.string.main_button_title_clean),
                    activity.getString(R.string.permission_needed));
        }
    }

    /**
     * Resets the shown size and the level to 0 and sets static text. It does not cancel the
     * count-up itself, so each caller cancels first.
     */
    private void showNoJunk() {
        currentJunkSize = 0L;
        updateLevel(currentJunkSize);

        headerView.setButtonText(activity.getString(R.string.main_button_title_clean),
                activity.getString(R.string.main_button_desc_no_junk));
    }

    /**
     * Thresholds come from remote config with defaults 10 and 70, truncated to long and compared
     * in whatever units junkSize uses. Example with the defaults: 9 gives blue, 10 yellow, 70 red.
     * The red threshold is tested first, so it wins if the two thresholds overlap. Only a change
     * of level starts the 400 ms cross-fade.
     */
    public void updateLevel(long junkSize) {
        int level;

        if (junkSize >= (long) RemoteConfig.getDouble("topic-7hn4kxdde", "yellow_to_red", 70.0)) {
            level = 2;
        } else if (junkSize >= (long) RemoteConfig.getDouble("topic-7hn4iatdd", "blue_to_yellow", 10.0)) {
            level = 1;
        } else {
            level = 0;
        }

        AdLogger.d(MainContentView.class.getSimpleName(), "convertToLevelByJunkSize junkSize = "
                + junkSize + ", newLevel = " + level + ", currentLevel = " + currentLevel);

        if (level == currentLevel) {
            return;
        }

        currentLevel = level;
        updateColors(createLevel(currentLevel), true);
    }

    /**
     * Selection adds one and deselection subtracts one; with a started host this reaches 2, the
     * value isPageVisible reads.
     */
    public void setPageSelected(boolean pageSelected) {
        activeCount = pageSelected ? activeCount + 1 : activeCount - 1;
    }
}
