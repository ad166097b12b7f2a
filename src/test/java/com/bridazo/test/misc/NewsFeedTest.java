package com.bridazo.test.misc;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.dailynews.DailyNewsActivity;
import com.bridazo.test.module.dailynews.DailyNewsFragment;
import com.bridazo.test.module.newsfeed.NewsDetailActivity;
import com.bridazo.test.module.newsfeed.NewsFeedUtils;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class NewsFeedTest {
    private HttpServer server;
    private String base;
    private final java.util.concurrent.atomic.AtomicInteger nextPages = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void startFeedServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body;
            int status = 200;
            if (query.contains("category=0&preload=0")) {
                body = "{\"items\":[{\"title\":\"Rain tomorrow\",\"url\":\"" + base + "/a1\",\"source\":\"Daily\"},"
                        + "{\"title\":\"New bridge opens\",\"url\":\"" + base + "/a2\",\"source\":\"City\",\"images\":[\"" + base + "/p.png\"]}]}";
            } else if (query.contains("category=1001&preload=0")) {
                body = "{\"items\":[{\"title\":\"Cup final tonight\",\"url\":\"" + base + "/s1\",\"source\":\"Sport\"}]}";
            } else if (query.contains("category=1002&")) {
                String title = query.contains("preload=0") ? "Stocks rise" : nextPages.getAndIncrement() == 0 ? "Stocks fall" : null;
                body = title == null ? "{\"items\":[]}" : "{\"items\":[{\"title\":\"" + title + "\",\"url\":\"" + base + "/f\",\"source\":\"Money\"}]}";
            } else if (query.contains("category=3&") || query.contains("preload=1")) {
                body = "{\"items\":[]}";
            } else {
                status = 500;
                body = "";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        TestConfig.set("{\"Application\":{\"BaiduFeed\":{\"Url\":\"" + base + "/feed\",\"Secret_Tab\":\"t\",\"Appsid_Tab\":\"a\"}}}");
        // The feed manager keeps the default feed it first read from the config: an earlier test's.
        java.lang.reflect.Field feed = com.drabevik.max.core.NewsCategoryManager.class.getDeclaredField("defaultConfig");
        feed.setAccessible(true);
        feed.set(com.drabevik.max.core.NewsCategoryManager.getInstance(), null);
    }

    @After
    public void stopFeedServer() {
        server.stop(0);
    }

    /** The fragment as the news tab creates it for a category; it loads the category's first page. */
    private DailyNewsFragment open(String category) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DailyNewsFragment fragment = new DailyNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("NEWS_FRAGMENT_ENTRANCE_TYPE", 2);
        bundle.putString("BUNDLE_EXTRA_KEY_CATEGORY_PARAM", category);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper(); // shown, the list refreshes by itself and loads a page
        Await.until(() -> !fragment.loading);
        layout(fragment.recyclerView);
        return fragment;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void categoryPageListsItsNewsAndOpensAnArticle() throws Exception {
        DailyNewsFragment fragment = open("0");
        RecyclerView list = fragment.recyclerView;
        assertEquals(3, fragment.adapter.getItemCount()); // two stories and the footer
        assertEquals("Rain tomorrow", ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());
        assertEquals("New bridge opens", ((TextView) list.getChildAt(1).findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(base + "/a2", next.getStringExtra("INTENT_EXTRA_URL"));
    }

    @Test
    public void emptyCategoryShowsOnlyTheFooterAndAFailedLoadShowsTheRetryView() throws Exception {
        DailyNewsFragment empty = open("3");
        assertEquals(1, empty.adapter.getItemCount());

        DailyNewsFragment failed = open("6");
        assertEquals(0, failed.adapter.getItemCount());
        assertEquals(View.VISIBLE, failed.emptyView.getVisibility());
        assertEquals(failed.getString(R.string.sdk_response_err), ShadowToast.getTextOfLatestToast());
    }

    /** Lets the list load until it holds count rows. */
    private static void waitFor(DailyNewsFragment fragment, int count) throws Exception {
        // frames come as time passes
        Await.until(java.time.Duration.ofMillis(20), () -> fragment.adapter != null && !fragment.loading && fragment.adapter.getItemCount() >= count);
    }

    @Test
    public void dailyNewsScreenShowsEachCategoryOnItsTab() throws Exception {
        DailyNewsActivity activity = Robolectric.buildActivity(DailyNewsActivity.class).setup().get();
        waitFor(activity.fragments.get(0), 3);
        assertEquals(3, activity.fragments.get(0).adapter.getItemCount());

        ((TabLayout) activity.findViewById(R.id.safe_box_tab_layout)).getTabAt(3).select(); // category 1001
        waitFor(activity.fragments.get(3), 2);
        DailyNewsFragment sport = activity.fragments.get(3);
        assertEquals(2, sport.adapter.getItemCount());
        layout(sport.recyclerView);
        assertEquals("Cup final tonight", ((TextView) sport.recyclerView.getChildAt(0).findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void articlePageLoadsTheItemUrlAndOfflineOffersARetry() throws Exception {
        DailyNewsFragment fragment = open("0");
        fragment.recyclerView.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(fragment.getActivity()).getNextStartedActivity();
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        assertEquals(base + "/a1", Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        page = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        page.findViewById(R.id.connect_again).performClick();
        assertEquals(page.getString(R.string.no_network_now), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFromAFullscreenVideoBringsTheToolbarBack() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("INTENT_EXTRA_URL", base + "/a1");
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        Shadows.shadowOf(web).getWebChromeClient().onShowCustomView(new View(page), () -> { });
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.toolbar.getVisibility());
        assertEquals(0, page.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void aStoryOfAlmostAYearAgoReadsOneYearAgo() {
        long publishTime = System.currentTimeMillis() / 1000 - 362L * 24 * 3600;
        assertEquals("1 years ago", NewsFeedUtils.getRelativeTime(publishTime));
    }

    @Test
    public void reachingTheEndOfTheListLoadsTheNextPageAboveTheFooter() throws Exception {
        DailyNewsFragment fragment = open("1002"); // laid out: the whole first page is on screen
        waitFor(fragment, 3);
        assertEquals(3, fragment.adapter.getItemCount());
        layout(fragment.recyclerView);
        assertEquals("Stocks fall", ((TextView) fragment.recyclerView.getChildAt(1).findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void pullingWhileTheNextPageLoadsStopsTheIndicatorAndKeepsOneFooter() throws Exception {
        DailyNewsFragment fragment = open("0");
        Await.until(() -> !fragment.loading);
        fragment.loadNews(false); // the next page, answered once the main thread runs
        java.lang.reflect.Field field = com.bridazo.test.module.dailynews.view.RefreshView.class.getDeclaredField("listener");
        field.setAccessible(true);
        fragment.refreshView.setRefreshing(true); // the user pulls the list down
        ((com.bridazo.test.module.dailynews.view.RefreshView.RefreshViewListener) field.get(fragment.refreshView)).onRefresh(true);
        Await.until(() -> !fragment.loading);
        assertFalse(fragment.refreshView.isRefreshing());
        assertEquals(3, fragment.adapter.getItemCount()); // two stories and one footer
    }
}
