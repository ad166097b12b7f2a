/*
 * Shows one group of similar photos as a swipeable full-screen pager, with a horizontal thumbnail
 * strip and a select checkbox for the current photo. The group is fetched from PhotoCleanerManager
 * by the id in the launching Intent, and the first photo to show is looked up in it; if it is not
 * there the screen closes. Swipes and thumbnail clicks both end in showPhotoAt, which brings the
 * title, strip highlight and checkbox in line with the current page. Taps on a page animate the
 * title bar, strip and checkbox out of view or back in.
 */
package com.bridazo.test.module.photocleaner.similarphotos;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabevik.max.core.PhotoCleanerManager;
import com.drabevik.max.core.ThemeUtils;
import com.drabevik.max.core.PhotoThumbAdapter;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.PhotoGroupLabel;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.view.PhotoCleanerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotosGroupActivity extends HSAppCompatActivity {

    public TextView titleText;
    public RecyclerView recyclerView;
    public PhotoThumbAdapter adapter;
    public PhotoCleanerViewPager viewPager;
    public View titleView;
    public View horizontalView;

    /**
     * Index into photos of the page last shown; showPhotoAt keeps it in step with the pager.
     */
    public int currentIndex;
    public RelativeLayout checkboxLayout;
    public ImageView checkIcon;

    /**
     * Pager pages and adapter positions are both indexes into this list.
     */
    public List<ImageInfo> photos;

    /**
     * False means the title bar, strip and checkbox are on screen; toggleOverlay flips it before
     * picking an animation, so the first tap hides them.
     */
    public boolean overlayHidden = false;
    /**
     * The latest hide animation, kept so showOverlay can cancel it if a tap comes before it
     * finishes.
     */
    private AnimatorSet hideAnimatorSet;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner_similar_photo_group);
        photos = PhotoCleanerManager.getInstance().getSimilarPhotoGroup(this.getIntent().getIntExtra
                ("NAME_SIMILAR_PHOTOS_GROUP_ID", 0));
        ImageInfo selected = this.getIntent().getParcelableExtra(
                "NAME_SIMILAR_PHOTOS_SELECTED_IMAGES");

        // indexOf matches the unparcelled copy through ImageInfo.equals; -1 means no match, and
        // the screen finishes before any view is set up.
        currentIndex = photos.indexOf(selected);
        if (currentIndex < 0) {
            finish();
            return;
        }
        // Both init methods must run before showPhotoAt, which writes to titleText, adapter,
        // recyclerView and checkIcon.
        initTitleBar();
        viewPager = findViewById(R.id.similar_photo_viewpager);
        initViews();

        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Fragment getItem(int position) {
                SimilarPhotosFragment fragment = SimilarPhotosFragment.newInstance(photos.get
                        (position));
                // Each new page gets the tap listener so tapping the photo toggles the overlay.
                fragment.setTapListener(SimilarPhotosGroupActivity.this::requestToggle);
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // Pages restored from saved state skip getItem, so the listener is set here too.
                if (item instanceof SimilarPhotosFragment) {
                    ((SimilarPhotosFragment) item).setTapListener(
                            SimilarPhotosGroupActivity.this::requestToggle);
                }
                return item;
            }
        });
        // Swipes and programmatic page changes both reach showPhotoAt through onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPhotoAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentIndex);
        // Needed because setCurrentItem reports no selection when the index is already the current
        // page, as with 0; for other indexes showPhotoAt just runs twice with the same position.
        showPhotoAt(currentIndex);
    }

    private void requestToggle() {
        toggleOverlay();
    }

    public final void toggleOverlay() {
        overlayHidden = !overlayHidden;
        if (overlayHidden) {
            hideOverlay();
        } else {
            showOverlay();
        }
    }

    /**
     * The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected turns into
     * finish.
     */
    public final void initTitleBar() {
        titleView = findViewById(R.id.title_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        titleText = findViewById(R.id.title_view_text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initViews() {
        horizontalView = findViewById(R.id.horizontal_view_layout);
        recyclerView = findViewById(R.id.similar_photo_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
                false));
        // With no item animator, notifyItemChanged redraws a thumbnail in place instead of
        // cross-fading it.
        recyclerView.setItemAnimator(null);

        // The adapter gets a copy in the same order, so its position i is photos.get(i) here.
        adapter = new PhotoThumbAdapter(this, new ArrayList<>(photos));
        // A thumbnail click smooth-scrolls the pager, which then fires onPageSelected and
        // showPhotoAt.
        adapter.setOnItemClickListener(SimilarPhotosGroupActivity.this::setCurrentPage);
        recyclerView.setAdapter(adapter);

        checkboxLayout = findViewById(R.id.similar_photo_checkbox_layout);
        checkIcon = findViewById(R.id.similar_photo_checkbox);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by toggleSelected picks the icon: true gives the theme's
                // selected drawable, false the fixed unselected one.
                checkIcon.setImageResource(PhotoCleanerManager.getInstance().getPhotoSelection()
                        .toggleSelected(photos.get(viewPager
                        .getCurrentItem())) ? ThemeUtils
                        .getAttrResourceId(SimilarPhotosGroupActivity.this, R.attr.photoCleanerIconSelectedDrawable)
                        : R.drawable.photo_cleaner_select_icon_unselected_large);
                // Redraws the matching thumbnail so the strip shows the new selection state.
                adapter.notifyItemChanged(viewPager.getCurrentItem());
                AnalyticsLogger.logEvent("BestPhoto_SinglePhotoSwitch_Clicked");
            }
        });
    }

    private void setCurrentPage(int index) {
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored; this fixed style is always applied.
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }

    public final void showPhotoAt(int position) {
        currentIndex = position;
        PhotoGroupLabel label = new PhotoGroupLabel(photos.get(position).time);
        titleText.setText(label.label);

        if (getSupportActionBar() != null) {
            // Position is shown one-based: position 2 in a group of 5 passes 3 and 5 to the format
            // string.
            getSupportActionBar().setTitle(getResources().getString(R.string
                    .photo_cleaner_blurry_photos_group_position, position + 1, photos.size()));
        }
        // The strip highlight and scroll follow the page, and the checkbox icon is chosen from
        // selection state the same way the click handler does it.
        adapter.selectItem(position);
        recyclerView.scrollToPosition(position);
        checkIcon.setImageResource(PhotoCleanerManager.getInstance().getPhotoSelection()
                .isSelected(photos.get(position)) ?
                ThemeUtils.getAttrResourceId(SimilarPhotosGroupActivity.this, R.attr.photoCleanerIconSelectedDrawable) :
                R.drawable.photo_cleaner_select_icon_unselected_large);
    }

    public final void showOverlay() {
        // The title slides down from one height above (for a 56-pixel bar, -56 to 0) while fading
        // in; the strip and checkbox slide up from their own heights below.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -titleView
                .getHeight(), 0);
        PropertyValuesHolder pvh1Alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(titleView, pvh1,
                pvh1Alpha);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                horizontalView
                        .getHeight(), 0);
        PropertyValuesHolder pvh2Alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(horizontalView,
                pvh2, pvh2Alpha);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                checkboxLayout
                        .getHeight(), 0);
        PropertyValuesHolder pvh3Alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout,
                pvh3, pvh3Alpha);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        animatorSet.setDuration(300);
        // Undoes the INVISIBLE set at the end of a hide as soon as the slide-in starts.
        objectAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        });
        // Stops a running hide from still driving these views; any end callback it fires runs
        // here, before the new set's start callback makes the checkbox visible.
        if (hideAnimatorSet != null) {
            hideAnimatorSet.cancel();
        }
        animatorSet.start();

    }

    public final void hideOverlay() {
        // Mirror of showOverlay: each view moves from 0 to its height away (title up, the others
        // down) while fading to 0.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0,
                -titleView
                .getHeight());
        PropertyValuesHolder pvh1Alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(titleView, pvh1,
                pvh1Alpha);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0,
                horizontalView
                        .getHeight());
        PropertyValuesHolder pvh2Alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(horizontalView,
                pvh2, pvh2Alpha);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0,
                checkboxLayout
                        .getHeight());
        PropertyValuesHolder pvh3Alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout,
                pvh3, pvh3Alpha);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        animatorSet.setDuration(300);
        objectAnimator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At alpha 0 the checkbox would still take clicks; INVISIBLE stops that.
                checkboxLayout.setVisibility(View.INVISIBLE);
            }
        });
        hideAnimatorSet = animatorSet;
        animatorSet.start();
    }
}
