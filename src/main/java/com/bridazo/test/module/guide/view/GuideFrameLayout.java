/*
 * Stacks several inflated page layouts inside one frame and lays a ViewPager with blank
 * placeholder pages over them, so the pager only supplies swipe gestures and scroll positions.
 * setupPages inflates the layouts, tags each view carrying a PageTag with the index of its
 * top-level layout, then adds the pager. On each scroll callback the tagged views of the outgoing
 * and incoming page are slid and faded, other tagged views are hidden, the background is blended
 * between two colors, and the scroll from index 3 to 4 fades the whole frame out.
 */
package com.bridazo.test.module.guide.view;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideFrameLayout extends FrameLayout {
    /**
     * Optional colors blended behind the pages, read modulo the array length so a short array
     * repeats; while null the background is left alone.
     */
    private int[] backgroundColors;
    private PageChangeListener pageChangeListener;

    public GuideFrameLayout(Context context) {
        super(context);
    }

    public GuideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Count of top-level children right after inflation, taken before the pager is added; the
     * adapter reports it as the number of pager pages.
     */
    private int pageCount = 0;
    private List<View> pageViews = new ArrayList<>();

    /**
     * Walks the view tree depth-first, children before their parent, and stamps each PageTag with
     * the top-level index, so nested views move with their page; a tag of any other type throws
     * ClassCastException at the cast below.
     */
    private void registerPage(View view, int index) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                registerPage(viewGroup.getChildAt(i), index);
            }
        }
        final PageTag pageTag = (PageTag) view.getTag();
        if (pageTag != null) {
            pageTag.pageIndex = index;
            pageViews.add(view);
        }
    }

    public final void setupPages(LayoutInflater inflater, int... pages) {
        // The guide is built from the first five page layouts.
        for (int index = 0; index < 5; index++) {
            // pages must hold at least five layout ids or this throws
            // ArrayIndexOutOfBoundsException; ids past the fifth are ignored.
            inflater.inflate(pages[index], this);
        }

        pageCount = getChildCount();

        for (int index = 0; index < pageCount; index++) {
            registerPage(getChildAt(index), index);
        }

        // Added last, the pager sits on top in drawing order and receives the touches while the
        // real content stays in the frame below it.
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new PageAdapter());

        viewPager.addOnPageChangeListener(pageChangeHandler);

        addView(viewPager);
    }

    public void setBackgroundColorArray(int[] backgroundColors) {
        this.backgroundColors = backgroundColors;
    }

    /**
     * Per-view motion settings: the factors scale the horizontal offset while the page slides in
     * and out, so 0 keeps a view still and 1 moves it with the finger.
     */
    public static final class PageTag {
        float translationInFactor = 1F;
        float translationOutFactor = 1F;

        int pageIndex = 0;

        public PageTag(float in, float out) {
            this.translationInFactor = in;
            this.translationOutFactor = out;
        }
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private ViewPager.OnPageChangeListener pageChangeHandler = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Only the scroll from index 3 to 4 fades the whole frame, alpha 1 - offset, and skips
            // the color blend for that stretch.
            if (position == 3) {
                setAlpha(1f - positionOffset);
            } else {
                // Linear blend per channel between colors position and position + 1, wrapping with
                // modulo; red (255,0,0) to blue (0,0,255) at offset 0.5 gives (128,0,127).
                if (backgroundColors != null) {
                    int redA = Color.red(backgroundColors[position % backgroundColors.length]);
                    int greenA = Color.green(backgroundColors[position % backgroundColors.length]);
                    int blueA = Color.blue(backgroundColors[position % backgroundColors.length]);
                    int redB = Color.red(backgroundColors[(position + 1) % backgroundColors.length]);
                    int greenB = Color.green(backgroundColors[(position + 1) % backgroundColors.length]);
                    int blueB = Color.blue(backgroundColors[(position + 1) % backgroundColors.length]);
                    setBackgroundColor(Color.rgb(redA + (int) (positionOffset * (redB - redA)), greenA + (int) (positionOffset * (greenB - greenA)), blueA + (int) (positionOffset * (blueB - blueA))));
                }
            }

            for (final View pageView : pageViews) {
                final PageTag pageTag = (PageTag) pageView.getTag();
                // The page at position + 1 is incoming: it starts one width to the right, scaled
                // by its in factor, and fades in with the offset; with width 1000, offsetPixels
                // 250 and factor 0.5 the translation is 375 and alpha 0.25.
                if (position == pageTag.pageIndex - 1) {
                    // Post
                    pageView.setVisibility(VISIBLE);
                    float distance = getWidth() - positionOffsetPixels;
                    pageView.setTranslationX(pageTag.translationInFactor * distance);
                    pageView.setAlpha(positionOffset);
                } else if (position == pageTag.pageIndex) {
                    // Prev
                    pageView.setVisibility(VISIBLE);
                    // The outgoing page slides left by the scrolled pixels times its out factor
                    // and fades out as the offset grows.
                    pageView.setTranslationX(pageTag.translationOutFactor * -positionOffsetPixels);
                    pageView.setAlpha(1f - positionOffset);
                } else {
                    pageView.setVisibility(GONE);
                }
            }
        }

        @Override
        public final void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {

        }
    };

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    final class PageAdapter extends PagerAdapter {

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final int getCount() {
            return pageCount;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each pager page is a blank View that also serves as the pager's key object, which is
            // why isViewFromObject compares the view with the key directly.
            View view = new View(getContext());
            view.setLayoutParams(new ViewPager.LayoutParams());
            container.addView(view);
            return view;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }
}
