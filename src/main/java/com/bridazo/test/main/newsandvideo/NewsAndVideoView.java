/*
 * Hosts two pages in a ViewPager, video at index 0 and news at index 1, under a header with two
 * labels, a moving indicator and a background whose alpha follows the scroll. Scrolling drives the
 * indicator's translation and scale from label positions measured after layout, and selecting a
 * page swaps which label variants are shown. Visibility reaches the child views through
 * setUserVisibleHint, but only while this whole view is the selected outer page or when the
 * activity starts. onStop hides both children and saves the current index, which the next
 * construction reads back as its starting page.
 */
package com.bridazo.test.main.newsandvideo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.PageSelectable;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ViewListPagerAdapter;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class NewsAndVideoView extends FrameLayout implements PageSelectable, DefaultLifecycleObserver {

    public VideoContentView videoContentView;
    public NewsContentView newsContentView;
    public ViewPager viewPager;
    /**
     * These four fields hold label positions filled by applyScrollOffset after layout: firstLeft
     * and firstWidth come from newsText, secondLeft and secondWidth from videoText. Until then
     * they are zero.
     */
    public float secondWidth;
    public float firstWidth;
    public int firstLeft;
    public int secondLeft;
    public boolean pageSelected;

    public NewsAndVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public NewsAndVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        ((AppCompatActivity) context).getLifecycle().addObserver(this);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_news_and_video, this);
        viewPager = rootView.findViewById(R.id.view_pager);
        List<View> viewList = new ArrayList<>();
        videoContentView = new VideoContentView(getContext());
        newsContentView = new NewsContentView(getContext());
        // Insertion order fixes the page indices used throughout: 0 is video, 1 is news.
        viewList.add(videoContentView);
        viewList.add(newsContentView);
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        View index = rootView.findViewById(R.id.index);
        View background = rootView.findViewById(R.id.background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Toolbar height plus status-bar height, with the status-bar height as top padding,
            // keeps the header content below the status bar.
            int height = getResources().getDimensionPixelSize(R.dimen.height_toolbar) + StatusBarUtils.getStatusBarHeight(getContext());
            background.getLayoutParams().height = height;
            background.setPadding(background.getPaddingLeft(), StatusBarUtils.getStatusBarHeight(getContext()), background.getPaddingRight(), background.getPaddingBottom());
        }
        View videoText = rootView.findViewById(R.id.video_text);
        View newsText = rootView.findViewById(R.id.news_text);
        View videoTextChoose = rootView.findViewById(R.id.video_text_choose);
        View newsTextChoose = rootView.findViewById(R.id.news_text_choose);
        // Starting page saved by the previous onStop, or 0 (video) if nothing was saved.
        int lastChoose = PrefsManager.getInstance(getContext(), "optimizer_news_and_video").getInt("PREF_KEY_LAST_CHOOSE_ITEM", 0);
        // Posted because getLeft and getWidth are only meaningful after layout; measured here in
        // the constructor they would be zero.
        post(() -> applyScrollOffset(newsText, videoText, index, lastChoose));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With two pages, all scrolling reports position 0 with positionOffset running
                // from 0 to 1, so this interpolates between the end states set in onPageSelected.
                if (position == 0) {
                    index.setTranslationX(
                            (int) ((firstLeft - secondLeft) * positionOffset)
                                    - (secondWidth - firstWidth) * positionOffset / 2);
                    // Example: newsText at left 300 with width 80 and videoText at left 100 with
                    // width 100. At offset 0.5, translation is (int)(200 × 0.5) − 20 × 0.5 / 2 =
                    // 95, and scale is 1 − 0.5 + 0.8 × 0.5 = 0.9.
                    index.setScaleX(1 - positionOffset + firstWidth / secondWidth * positionOffset);
                    background.setAlpha(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // On the video page the plain video label is hidden and its chosen variant shown,
                // and the news label the other way round; page 1 inverts both.
                if (position == 0) {
                    videoText.setVisibility(INVISIBLE);
                    videoTextChoose.setVisibility(VISIBLE);
                    newsText.setVisibility(VISIBLE);
                    newsTextChoose.setVisibility(INVISIBLE);
                } else {
                    videoText.setVisibility(VISIBLE);
                    videoTextChoose.setVisibility(INVISIBLE);
                    newsText.setVisibility(INVISIBLE);
                    newsTextChoose.setVisibility(VISIBLE);
                }
                // Because position is an int, these are the end states: alpha 0 or 1, and at page
                // 1 translation 190 and scale 0.8 with the example labels above.
                background.setAlpha(position);
                index.setTranslationX((firstLeft - secondLeft) * position - (secondWidth - firstWidth) * position / 2);
                index.setScaleX(1 - position + position * (firstWidth / secondWidth));
                // Child visibility and the page-view event follow a swipe only while this whole
                // view is the selected outer page.
                if (pageSelected) {
                    setPageSelected(position);
                }
            }
        });
        findViewById(R.id.video_click_view).setOnClickListener(this::selectVideoPage);
        findViewById(R.id.news_click_view).setOnClickListener(this::selectNewsPage);
        this.viewPager.setCurrentItem(lastChoose);
    }

    // Measures both labels and moves the indicator under the label of the given page.
    private void applyScrollOffset(View newsText, View videoText, View index, int lastChoose) {
        firstLeft = newsText.getLeft();
        secondLeft = videoText.getLeft();
        firstWidth = newsText.getWidth();
        secondWidth = videoText.getWidth();
        // At page 0 this gives translation 0 and scale 1; at page 1 it gives the same end values
        // as onPageSelected.
        index.setTranslationX((firstLeft - secondLeft) * lastChoose - (secondWidth - firstWidth) * lastChoose / 2);
        index.setScaleX(1 - lastChoose + lastChoose * (firstWidth / secondWidth));
    }

    private void selectNewsPage(View view) {
        viewPager.setCurrentItem(1);
    }

    private void selectVideoPage(View view) {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // Coming back to the foreground marks the current child visible again, undoing onStop, but
        // only if this view is still the selected outer page.
        if (pageSelected) {
            setPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        videoContentView.setUserVisibleHint(false);
        newsContentView.setUserVisibleHint(false);
        // This saved index is what initLayout reads back as its starting page.
        PrefsManager.getInstance(getContext(), "optimizer_news_and_video").putInt("PREF_KEY_LAST_CHOOSE_ITEM", viewPager.getCurrentItem());
    }

    @Override
    public void setPageSelected(boolean flag) {
        pageSelected = flag;
        // Selecting the outer page marks only the current child visible and logs the tab event;
        // deselecting hides both children.
        if (flag) {
            setPageSelected(viewPager.getCurrentItem());
            AnalyticsLogger.logEvent("Tab_Hotpoint_Clicked");
        } else {
            videoContentView.setUserVisibleHint(false);
            newsContentView.setUserVisibleHint(false);
        }
    }

    /**
     * Exactly one child is marked visible and the matching page-view event is logged; any position
     * other than 0 counts as news.
     */
    private void setPageSelected(int position) {
        String tag;
        if (position == 0) {
            videoContentView.setUserVisibleHint(true);
            newsContentView.setUserVisibleHint(false);
            tag = "Hotpoint_VideoPage_Viewed";
        } else {
            videoContentView.setUserVisibleHint(false);
            newsContentView.setUserVisibleHint(true);
            tag = "Hotpoint_NewsPage_Viewed";
        }
        AnalyticsLogger.logEvent(tag);
    }
}
