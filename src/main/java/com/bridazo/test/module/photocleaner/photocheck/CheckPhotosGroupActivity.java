/*
 * Pages full screen through the images of one photo group and opens at the image passed in the
 * selected-image extra, finishing at once if that image is not in the group. A ViewPager of
 * CheckPhotosFragment pages and a horizontal thumbnail strip stay in step. Page changes go through
 * showPhotoAt, which updates the title, counter, strip highlight and checkbox, while strip clicks
 * call switchPage to move the pager. The checkbox toggles the current image in the group's
 * selector, and a tap on a photo slides the title, strip and checkbox bars out or back in.
 * initPhotoType must run before photos is read and before initViews, since both use photoSource.
 */
package com.bridazo.test.module.photocleaner.photocheck;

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

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.PhotoGroupAdapter;
import com.drabevik.max.core.PhotoTitleFormatter;
import com.drabevik.max.core.PhotoType;
import com.drabevik.max.core.PhotoTypes;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.photocleaner.view.PhotoCleanerViewPager;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class CheckPhotosGroupActivity extends HSAppCompatActivity {
    public static final String NAME_CHECK_PHOTOS_SELECTED_IMAGES = "NAME_CHECK_PHOTOS_SELECTED_IMAGES";
    public static final String NAME_CHECK_PHOTOS_TYPE = "NAME_CHECK_PHOTOS_TYPE";
    /**
     * The three accepted values of the NAME_CHECK_PHOTOS_TYPE extra, each mapped to a PhotoTypes
     * group in initPhotoType.
     */
    public static final String NAME_CHECK_PHOTOS_TYPE_BLURRY = "NAME_CHECK_PHOTOS_TYPE_BLURRY";
    public static final String NAME_CHECK_PHOTOS_TYPE_SCREENSHOTS = "NAME_CHECK_PHOTOS_TYPE_SCREENSHOTS";
    public static final String NAME_CHECK_PHOTOS_TYPE_CACHE = "NAME_CHECK_PHOTOS_TYPE_CACHE";

    public List<ImageInfo> photos;
    public View horizontalLayout;
    public RecyclerView photosRecyclerView;
    public RelativeLayout checkboxLayout;
    public ImageView checkboxIcon;
    /**
     * Index into photos of the page now shown, kept by showPhotoAt.
     */
    public int currentPosition;
    public PhotoCleanerViewPager viewPager;
    public PhotoType photoSource;
    public PhotoGroupAdapter photoAdapter;
    public TextView titleText;
    public View titleView;
    /**
     * Starts false, so the bars begin visible and the first tap hides them.
     */
    public boolean barsHidden;
    /**
     * The latest hide animation, kept so showBars can cancel it if it is still running.
     */
    private AnimatorSet hideAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blurry_photos_cleaner_group);
        initPhotoType();
        photos = photoSource.getImages();

        ImageInfo imageInfo = getIntent().getParcelableExtra(NAME_CHECK_PHOTOS_SELECTED_IMAGES);
        // indexOf compares with ImageInfo.equals: if the passed image is the third in the group
        // this is 2, and a missing extra or an unknown image gives -1.
        currentPosition = photos.indexOf(imageInfo);
        //防止Intent扔进来的null
        if (currentPosition < 0) {
            finish();
            return;
        }

        // Must come before showPhotoAt below, which writes to titleText and the action bar.
        initTitleBar();
        viewPager = (PhotoCleanerViewPager) findViewById(R.id.blurry_photos_viewpager);
        initViews();
        // One fragment per photo, each tap wired back to toggleBars.
        viewPager.setAdapter(new FragmentStatePagerAdapter(this.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Fragment getItem(int position) {
                final CheckPhotosFragment clf = CheckPhotosFragment.newInstance(photos.get(position));
                clf.setListener(() -> toggleBars());
                return clf;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Fragments restored by the fragment manager skip getItem, so attach the listener here too.
                Object item = super.instantiateItem(container, position);
                ((CheckPhotosFragment) item).setListener(() -> toggleBars());
                return item;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPhotoAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentPosition);
        // When currentPosition is 0 the pager is already on that page and reports no selection, so
        // the views are filled directly here.
        showPhotoAt(currentPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void setTheme(int resId) {
        // Ignores resId and always applies the photo cleaner theme.
        super.setTheme(R.style.AppTheme_PhotoCleaner_Optimizer);
    }

    public final void initTitleBar() {
        titleView = findViewById(R.id.title_view);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        titleText = (TextView) findViewById(R.id.title_view_text);
    }

    public final void initViews() {
        horizontalLayout = findViewById(R.id.horizontal_view_layout);

        photosRecyclerView = (RecyclerView) findViewById(R.id.blurry_photos_recycler_view);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photosRecyclerView.setLayoutManager(layoutManager);
        photosRecyclerView.setItemAnimator(null);
        photoAdapter = new PhotoGroupAdapter(this, photoSource);
        photoAdapter.setOnItemClickListener(position -> switchPage(position));
        photosRecyclerView.setAdapter(photoAdapter);

        checkboxLayout = (RelativeLayout) findViewById(R.id.blurry_photos_checkbox_layout);
        checkboxIcon = (ImageView) findViewById(R.id.blurry_photos_checkbox);
        checkboxLayout.setOnClickListener(v -> onCheckboxClick(v));

    }

    private void onCheckboxClick(View view) {
        ImageInfo imageInfo = photos.get(viewPager.getCurrentItem());
        // toggle's result picks the icon: the themed selected drawable when the image is now
        // selected, the unselected drawable otherwise.
        checkboxIcon.setImageResource(photoSource.getSelector().toggle(imageInfo) ? ThemeUtils.getResourceId(this, R.attr.photoCleanerIconSelectedDrawable) : R.drawable.photo_cleaner_select_icon_unselected_large);
        // Redraws the matching thumbnail so the strip shows the new selection state.
        photoAdapter.notifyItemChanged(viewPager.getCurrentItem());
        AnalyticsLogger.logEvent("DuplicatePhotos_BlurryPhotosDetail_SeletePhoto_Clicked");
    }

    public final void showPhotoAt(int position) {
        currentPosition = position;
        titleText.setText(new PhotoTitleFormatter(photos.get(position).dateTaken).text);
        if (getSupportActionBar() != null) {
            // The counter is 1-based: position 2 in a group of 10 is shown as 3 of 10.
            getSupportActionBar().setTitle(getResources().getString(R.string.photo_cleaner_blurry_photos_group_position,
                    position + 1, photos.size()));
        }
        photoAdapter.setSelectedPosition(position);
        // Keeps the highlighted thumbnail in view.
        photosRecyclerView.scrollToPosition(position);

        ImageInfo imageInfo = photos.get(position);
        checkboxIcon.setImageResource(photoSource.getSelector().isSelected(imageInfo) ? ThemeUtils.getResourceId(this, R.attr.photoCleanerIconSelectedDrawable) : R.drawable.photo_cleaner_select_icon_unselected_large);
    }

    private void switchPage(int position) {
        // Scrolls smoothly; the page listener then calls showPhotoAt, so strip and title follow.
        viewPager.setCurrentItem(position, true);
    }

    public final void toggleBars() {
        barsHidden = !barsHidden;
        if (barsHidden) {
            hideBars();
        } else {
            showBars();
        }
    }

    public final void initPhotoType() {
        // A missing type extra falls back to the blurry group; the check also keeps the string
        // switch below from being given null.
        if (getIntent().getStringExtra(CheckPhotosGroupActivity.NAME_CHECK_PHOTOS_TYPE) == null) {
            photoSource = PhotoTypes.BLURRY;
            return;
        }
        switch (getIntent().getStringExtra(CheckPhotosGroupActivity.NAME_CHECK_PHOTOS_TYPE)) {
            case CheckPhotosGroupActivity.NAME_CHECK_PHOTOS_TYPE_BLURRY:
                photoSource = PhotoTypes.BLURRY;
                break;
            case CheckPhotosGroupActivity.NAME_CHECK_PHOTOS_TYPE_SCREENSHOTS:
                photoSource = PhotoTypes.SCREENSHOTS;
                break;
            case CheckPhotosGroupActivity.NAME_CHECK_PHOTOS_TYPE_CACHE:
                photoSource = PhotoTypes.CACHE;
                break;
            default:
                // Unknown types throw only in debug builds; otherwise the method returns with
                // photoSource unchanged.
                if (HSApplication.isDebugging) {
                    throw new RuntimeException("必须传入以上三种类型");
                }
                return;
        }
    }

    public final void showBars() {
        // Heights are read at call time, so each bar slides in from exactly its own size: the
        // title from above, the strip and checkbox from below. Start values are fixed, so a show
        // begun during a hide first jumps to the fully hidden position.
        PropertyValuesHolder valuesTitle1 = PropertyValuesHolder.ofFloat("translationY", -titleView.getHeight(), 0);
        PropertyValuesHolder valuesTitle2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator topAnim = ObjectAnimator.ofPropertyValuesHolder(titleView, valuesTitle1, valuesTitle2);

        PropertyValuesHolder valuesRecyclerView1 = PropertyValuesHolder.ofFloat("translationY", horizontalLayout.getHeight(), 0);
        PropertyValuesHolder valuesRecyclerView2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator bottomAnim = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, valuesRecyclerView1, valuesRecyclerView2);

        PropertyValuesHolder valuesToolbar1 = PropertyValuesHolder.ofFloat("translationY", checkboxLayout.getHeight(), 0);
        PropertyValuesHolder valuesToolbar2 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator toolbarAnim = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, valuesToolbar1, valuesToolbar2);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(topAnim, bottomAnim, toolbarAnim);
        animSet.setDuration(300);
        // The checkbox is made visible when the animation starts, so its fade-in can be seen after
        // hideBars left it INVISIBLE.
        toolbarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                checkboxLayout.setVisibility(View.VISIBLE);
            }
        });
        // Cancelled before the new set starts, so a hide still running does not keep moving the
        // bars away while they come back.
        if (hideAnim != null) {
            hideAnim.cancel();
        }
        animSet.start();
    }

    public final void hideBars() {
        // Mirror of showBars: the title moves up by its height, the strip and checkbox move down
        // by theirs, and all fade to transparent over 300 ms.
        PropertyValuesHolder valuesTitle1 = PropertyValuesHolder.ofFloat("translationY", 0, -titleView.getHeight());
        PropertyValuesHolder valuesTitle2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator topAnim = ObjectAnimator.ofPropertyValuesHolder(titleView, valuesTitle1, valuesTitle2);

        PropertyValuesHolder valuesRecyclerView1 = PropertyValuesHolder.ofFloat("translationY", 0, horizontalLayout.getHeight());
        PropertyValuesHolder valuesRecyclerView2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator bottomAnim = ObjectAnimator.ofPropertyValuesHolder(horizontalLayout, valuesRecyclerView1, valuesRecyclerView2);

        PropertyValuesHolder valuesToolbar1 = PropertyValuesHolder.ofFloat("translationY", 0, checkboxLayout.getHeight());
        PropertyValuesHolder valuesToolbar2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator toolbarAnim = ObjectAnimator.ofPropertyValuesHolder(checkboxLayout, valuesToolbar1, valuesToolbar2);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(topAnim, bottomAnim, toolbarAnim);
        animSet.setDuration(300);

        toolbarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the checkbox's space in the layout and stops it taking clicks
                // while hidden.
                checkboxLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Remembered so a later showBars can cancel it.
        hideAnim = animSet;
        animSet.start();
    }
}
