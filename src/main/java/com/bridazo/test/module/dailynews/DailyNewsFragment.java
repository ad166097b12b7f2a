/*
 * Shows one news feed for the category in its arguments, filled first from a cached page and then
 * from NewsCategoryManager on refresh or when the bottom is reached. onCreateView calls initViews
 * to wire the list, NewsFeed and pull-to-refresh, then loadCachedNews; network pages go through
 * loadNews into appendNews, which parses them and inserts them above a trailing load-more item.
 * The shared loading, isFirstLoad and showProgress flags drop overlapping requests, place that
 * footer once and choose whether the spinner shows. As the feed's NewsEventListener it logs clicks
 * and views, and onDestroy fetches one more page into the cache.
 */
package com.bridazo.test.module.dailynews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.NewsSourceConfig;
import com.drabevik.max.core.NewsCategoryManager;
import com.drabevik.max.core.MultiTypeAdapter;
import com.drabevik.max.core.NewsFeed;
import com.drabevik.max.core.LocationHelper;
import com.drabevik.max.core.DailyNewsAdItem;
import com.drabevik.max.core.NewsTextItem;
import com.drabevik.max.core.NewsEventListener;
import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.LoadMoreItem;
import com.drabevik.max.core.NewsBigImageItem;
import com.drabevik.max.core.NewsSmallImageItem;
import com.drabevik.max.core.NewsThreeImageItem;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.NetworkUtils3;
import com.bridazo.test.R;
import com.bridazo.test.module.dailynews.view.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DailyNewsFragment extends Fragment implements NewsEventListener {

    /**
     * Stays -1 until onCreateView reads NEWS_FRAGMENT_ENTRANCE_TYPE. A value of 0 changes the
     * analytics labels and the NewsFeed preference key, and 2 selects a fixed ad source config.
     */
    public int entranceType = -1;

    /**
     * Callback for taps on news items; onItemClicked fires it for every non-ad view type.
     */
    public interface NewsClickListener {
        void onNewsClick();
    }

    /**
     * Set in onAttach and used for toasts, strings, the layout manager and the adapter context.
     */
    public Activity activity;
    public View rootView;
    public MultiTypeAdapter adapter;
    public NewsFeed feed;
    public LinearLayoutManager layoutManager;
    public RefreshView refreshView;
    public RecyclerView recyclerView;
    public RelativeLayout tipLayout;
    public TextView headerHintView;
    public RelativeLayout emptyView;
    public ProgressBar progressBar;

    public String category;
    /**
     * Time of the latest pull, which appendNews uses to hold the refresh indicator for about one
     * second.
     */
    public long lastRefreshTime;
    /**
     * True while a request is outstanding. loadNews returns at once while it is set, and the
     * scroll and refresh listeners also back off.
     */
    public boolean loading = false;
    /**
     * True until the first page is appended, and again after a refresh resets the offset. It makes
     * appendNews add the footer and loadNews ask for a non-preload page (0).
     */
    public boolean isFirstLoad = true;
    /**
     * Cleared once any content is shown, from the cache or the network, so later loads skip the
     * spinner and a failed load keeps the list instead of switching to the empty view.
     */
    public boolean showProgress = true;

    /**
     * Gates loading at the bottom, exposure reports and ad count reports; set in onResume or when
     * the page becomes the visible one.
     */
    public boolean pageVisible;
    public boolean preloadEnabled = true;
    public NewsSourceConfig adConfig;
    /**
     * Bound to the thread that creates the fragment; delays the end of a refresh and the first
     * exposure report.
     */
    public Handler handler = new Handler();

    public NewsClickListener clickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built on first use or when the empty view is not gone, so a page that failed
        // to load starts over. Otherwise the kept rootView is detached from its old parent, since
        // a view can have only one parent when it is returned again.
        if (rootView == null || emptyView == null || emptyView.getVisibility() != View.GONE) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                category = bundle.getString("BUNDLE_EXTRA_KEY_CATEGORY_PARAM");
                String city = bundle.getString("BUNDLE_EXTRA_KEY_CITY");
                entranceType = bundle.getInt("NEWS_FRAGMENT_ENTRANCE_TYPE", -1);
            }

            // Entrance type 2 uses a fixed tab source config; all other types use the manager's
            // default.
            adConfig = entranceType == 2
                    ? new NewsSourceConfig("Secret_Tab", "Appsid_Tab")
                    : NewsCategoryManager.getInstance().getDefaultConfig();
            initViews(inflater);
            loadCachedNews();

        } else if (null != rootView && null != (ViewGroup) rootView.getParent()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The counts come from the adapter items, so this must run before releaseItems below.
        reportAdCounts();

        // Fetches one more page only to refresh the cache that loadCachedNews reads on the next
        // creation; preload is 1 when a page has already been shown.
        boolean preload = !isFirstLoad;
        NewsCategoryManager.getInstance().loadNews(adConfig, category, preload ? 1 : 0, new NewsCategoryManager.LoadCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // save news into cache
                if (null != jsonObject && !TextUtils.isEmpty(jsonObject.toString())) {
                    LocationHelper.saveNewsCache(category, jsonObject.toString());
                }
            }
        });

        if (null != adapter) {
            adapter.releaseItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the pager reports as visible logs the view, and notifyDataSetChanged
        // rebinds its rows after the fragment comes back.
        if (getUserVisibleHint()) {
            pageVisible = true;
            AnalyticsLogger.logEvent(
                    "feed_app_page_viewed",
                    "channel", category
            );
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView; reportExposedItems tolerates that through
        // its layoutManager check. The view is logged here only when the fragment is already added
        // and shown, and onResume covers the other case.
        if (isVisibleToUser) {
            // Background -> Foreground
            pageVisible = true;
            reportExposedItems();
            if (isVisible()) {
                AnalyticsLogger.logEvent(
                        "feed_app_page_viewed",
                        "channel", category
                );
            }
        }
    }

    @Override
    public void onItemClicked(int viewType, String category) {
        // View type 1 is treated as an ad; all other types are news, labelled through
        // getContentType, and each is reported with a place chosen from entranceType.
        if (viewType == 1) {
            if (entranceType == 0) {
                AnalyticsLogger.logEvent(
                        "feed_ads_clicked",
                        "place", "main",
                        "channel", category
                );
                AnalyticsLogger.recordEvent("NewsFeed_Ad_Clicked");
            } else {
                AnalyticsLogger.logEvent(
                        "feed_ads_clicked",
                        "place", "daily",
                        "channel", category
                );
            }
        } else {
            if (entranceType == 0) {
                AnalyticsLogger.logEvent(
                        "feed_news_clicked",
                        "place", "daily",
                        "content", getContentType(viewType),
                        "channel", category
                );
            } else {
                AnalyticsLogger.logEvent(
                        "feed_news_clicked",
                        "place", "main",
                        "content", getContentType(viewType),
                        "channel", category
                );
            }

            // The click listener hears only news taps, not ad taps.
            if (null != clickListener) {
                clickListener.onNewsClick();
            }
        }
    }

    @Override
    public void onItemViewed(int viewType, String category) {
        // Same split as onItemClicked, but for impressions instead of taps, and no click listener
        // is involved.
        if (viewType == 1) {
            if (entranceType == 0) {
                AnalyticsLogger.logEvent(
                        "feed_ads_viewed",
                        "place", "main",
                        "channel", category
                );
                AnalyticsLogger.recordEvent("NewsFeed_Ad_Viewed");
            } else {
                AnalyticsLogger.logEvent(
                        "feed_ads_viewed",
                        "place", "daily",
                        "channel", category
                );
            }
        } else {
            if (entranceType == 0) {
                AnalyticsLogger.logEvent(
                        "feed_news_viewed",
                        "place", "daily",
                        "content", getContentType(viewType),
                        "channel", category
                );
            } else {
                AnalyticsLogger.logEvent(
                        "feed_news_viewed",
                        "place", "main",
                        "content", getContentType(viewType),
                        "channel", category
                );
            }
        }
    }

    public final void initViews(LayoutInflater inflater) {
        // Entrance type 0 keeps its feed state under a separate preference key.
        String preferenceKey = (entranceType == 0) ? "ExternalDailyNewsFeed" : "DailyNewsFeed";
        feed = new NewsFeed(preferenceKey);
        feed.setListener(this);

        // Inflated without a parent so the view can be reused and reattached across onCreateView
        // calls.
        rootView = inflater.inflate(R.layout.fragment_daily_news, null);

        refreshView = (RefreshView) rootView.findViewById(R.id.xrefreshview);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.tip_layout);
        headerHintView = (TextView) rootView.findViewById(R.id.header_hint_textview);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_test_rv);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only entrance type 0 records the start of a drag.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && entranceType == 0) {
                    AnalyticsLogger.recordEvent("NewsFeed_FullPage_Slide");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Nothing happens while a page is loading, not even exposure reporting.
                if (loading) {
                    return;
                }
                // canScrollVertically(1) is false once the list cannot move further down; the next
                // page loads only if this page is visible.
                if (!recyclerView.canScrollVertically(1) && pageVisible) {
                    loadNews(false);
                }

                reportExposedItems();
            }
        });

        adapter = new MultiTypeAdapter(activity, new ArrayList<AdapterItem>());
        recyclerView.setAdapter(adapter);

        refreshView.setRefreshViewListener(new RefreshView.RefreshViewListener() {
            @Override
            public void onRefresh(boolean pullCauseTop) {
                // Stamped before any branch, so appendNews measures the one-second hold from the
                // pull itself.
                lastRefreshTime = System.currentTimeMillis();
                if (!NetworkUtils3.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.no_network_now), Toast.LENGTH_SHORT).show();
                    refreshView.stopRefresh();
                } else if (loading) {
                    // A page is still loading, so the pull is not taken: loadNews would ignore it,
                    // and that page must not land in a list reset for a refresh.
                    refreshView.stopRefresh();
                } else {
                    // Resets paging and marks the next append as a first load, so the cleared list
                    // gets a fresh footer and the request goes out as non-preload.
                    feed.setOffset(0);
                    isFirstLoad = true;
                    // A pull from the top replaces the list; otherwise a load starts only when the
                    // list is empty.
                    if (pullCauseTop) {
                        loadNews(true);
                    } else if (adapter.getItemCount() <= 0) {
                        loadNews(false);
                    }

                    if (pullCauseTop) {
                        AnalyticsLogger.recordEvent("feed_down_refresh");
                    }
                }
            }
        });

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            // A zero change duration lets updated rows swap without the default cross-fade.
            animator.setChangeDuration(0L);
        }

        // Retry button on the empty view.
        rootView.findViewById(R.id.connect_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNews(false);
            }
        });
    }

    public final void loadCachedNews() {
        // When offline, shows the empty view with its retry button and does not use the cache.
        if (!NetworkUtils3.isNetworkAvailable(activity)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        JSONObject cachedNews = LocationHelper.getNewsCache(category);
        // Without a cache, showProgress stays true, so the first network load shows the spinner.
        if (null == cachedNews) {
            return;
        }

        showProgress = false;

        // Cached items are appended without a footer and isFirstLoad stays true. The first network
        // page therefore adds the footer after them and is inserted between the cached items and
        // that footer.
        adapter.addItems(adapter.getItemCount(), feed.parseItems(cachedNews, category));
    }

    public final void loadNews(boolean pullCauseTop) {
        if (loading) {
            return;
        }
        loading = true;

        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // 0 for the first page after creation or a refresh, 1 for later pages.
        boolean preload = !isFirstLoad;
        NewsCategoryManager.getInstance().loadNews(adConfig, category, preload ? 1 : 0, new NewsCategoryManager.LoadCallback() {

            @Override
            public void onResult(JSONObject jsonObject) {
                // A null result means the request failed: release the lock, choose the toast by
                // connectivity, and if nothing was shown yet, replace the spinner with the empty
                // view.
                if (null == jsonObject) {
                    loading = false;
                    Toast.makeText(activity, NetworkUtils3.isNetworkAvailable(activity)
                                    ? activity.getString(R.string.sdk_response_err)
                                    : activity.getString(R.string.no_network_now),
                            Toast.LENGTH_SHORT).show();

                    if (showProgress) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    refreshView.stopRefresh();
                } else {
                    // Passes refresh=true, which appendNews hands to the new LoadMoreItem when
                    // this is a first load.
                    appendNews(pullCauseTop, jsonObject, true);
                    loading = false;
                }
            }
        });
    }

    public final void appendNews(boolean pullCauseTop, JSONObject json, boolean refresh) {
        final List<AdapterItem> items = feed.parseItems(json, category);
        // The delay is 1000 ms minus the time since the pull: 300 ms elapsed gives 700 ms, so the
        // indicator shows for about a second. Past one second the delay is negative and the
        // runnable runs without waiting.
        if (pullCauseTop) { // refresh
            adapter.clearItems();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.stopRefresh();
                    showRecommendedTip(items.size());
                }
            }, 1000L - (System.currentTimeMillis() - lastRefreshTime));
        }

        // The footer goes to the end of the list, once per first load, and the exposure report
        // waits 500 ms so the new rows are laid out.
        if (isFirstLoad) {
            adapter.addItem(adapter.getItemCount(), new LoadMoreItem(refresh));
            reportAdCounts();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportExposedItems();
                }
            }, 500);
        }

        // Inserts above the footer: with five items plus the footer the count is 6, so new items
        // go in at position 5. This relies on the footer being last.
        adapter.addItems(adapter.getItemCount() - 1, items);

        // Later loads are preloads and no longer show the spinner.
        isFirstLoad = false;
        showProgress = false;
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fades the tip in from 0 to 1 over 300 ms, making it visible at zero alpha when the animation
     * starts, and hides it 2 s after the start whatever state the animation is in.
     */
    public final void showRecommendedTip(int count) {
        headerHintView.setText(activity.getString(R.string.daily_news_tou_tiao_recommended_content, count));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tipLayout, "alpha", 0, 1);
        alpha.setDuration(300);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.setAlpha(0);
            }
        });
        alpha.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tipLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * Notifies the items currently on screen that they are shown.
     */
    public final void reportExposedItems() {
        // Reports only when the page is visible, preloading is on and the list exists.
        if (!pageVisible || !preloadEnabled) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (null == layoutManager) {
            return;
        }
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition gives -1 on an empty list; any index outside the adapter
        // skips the whole report, and the loop below includes the last visible row.
        if (firstVisibleItem < 0 || firstVisibleItem >= adapter.getItemCount() || lastVisibleItem >= adapter.getItemCount()) {
            return;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            AdapterItem item = adapter.getItem(i);
            if (null != item) {
                item.reportExposure();
            }
        }
    }

    public final void reportAdCounts() {
        if (!pageVisible) {
            return;
        }
        List<AdapterItem> items = adapter.getItems();
        int adChance = 0;
        int adViewed = 0;
        for (AdapterItem item : items) {
            // Only shown items count: the four news item types add to adChance, DailyNewsAdItem
            // adds to adViewed, and any other item, such as the footer, is ignored.
            if (!item.isShown()
                    || !(item instanceof NewsTextItem
                            || item instanceof NewsBigImageItem
                            || item instanceof NewsSmallImageItem
                            || item instanceof NewsThreeImageItem
                            || item instanceof DailyNewsAdItem)) {
                continue;
            }
            if (item instanceof DailyNewsAdItem) {
                adViewed++;
            } else {
                adChance++;
            }
        }

        // Integer division gives one chance event per full adInterval of shown news. For example,
        // 17 items with an interval of 5 log 3 events, and a remainder below a full interval logs
        // none.
        for (int i = 0; i < adChance / NewsFeed.adInterval; i++) {
            AnalyticsLogger.logEvent(
                    "feed_count_adchance",
                    "place", "main",
                    "channel", category
            );
        }
        // One event per shown ad.
        for (int i = 0; i < adViewed; i++) {
            AnalyticsLogger.logEvent(
                    "feed_count_adviewed",
                    "place", "main",
                    "channel", category
            );
        }
    }

    public final String getContentType(int viewType) {
        // Maps news view types 4 to 7 to content labels; the ad type and any other value give an
        // empty string.
        switch (viewType) {
            case 4:
                return "text";
            case 5:
                return "onebigimg";
            case 6:
                return "onesmallimg";
            case 7:
                return "threeimg";
            default:
                return "";
        }
    }


    /**
     * Null until onCreateView has built the views.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
