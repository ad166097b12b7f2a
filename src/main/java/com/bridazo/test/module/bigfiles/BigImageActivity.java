/*
 * Shows image files from the shared big-files data manager in a swipeable full-screen pager, where
 * the user can select or deselect the visible image and delete every selected one. The constructor
 * copies the manager's selection into a local set and keeps the list returned by getImageFiles.
 * `position` tracks the current page, and updateCurrentItem refreshes the select toggle, the title
 * and the delete button for that page. Deleting moves the selected files to the recycle bin,
 * removes them from the list and the manager, then rebuilds the pages. Leaving by back or by the
 * toolbar arrow writes the local selection back to the manager.
 */
package com.bridazo.test.module.bigfiles;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.core.BigFilesDataManager;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.RecycleBinUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BigImageActivity extends HSAppCompatActivity {

    /**
     * Source for both the page count and each page. Deletion removes entries from it in place.
     */
    public List<HSCommonFileCache> images;
    /**
     * A private HashSet, so toggles stay local until they are written back on exit. Membership
     * depends on HSCommonFileCache equality.
     */
    public Set<HSCommonFileCache> selectedImages;
    /**
     * Index of the shown page. It is read by updateCurrentItem, so it must be set before that
     * method is called.
     */
    public int position;
    public AppCompatImageView selectView;
    public TextView deleteText;
    public FragmentStatePagerAdapter pagerAdapter;

    public BigImageActivity() {
        selectedImages = new HashSet<>(BigFilesDataManager.getInstance().getSelectedImages());
        images = BigFilesDataManager.getInstance().getImageFiles();
    }

    public final void showDeleteConfirmDialog() {
        DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(this, getString(R.string.delete_image),
                getString(R.string.recycle_bin_warning_describe));
        confirmDialog.setConfirmListener(() -> {

            // The copy is taken before the set is cleared, so the recycle bin and the manager
            // still receive the deleted files.
            ArrayList<HSCommonFileCache> deleteList = new ArrayList<>(selectedImages);
            RecycleBinUtils.moveAllToRecycleBin(deleteList);

            images.removeAll(selectedImages);
            BigFilesDataManager.getInstance().removeImages(deleteList);
            selectedImages.clear();

            // With no images left there is no page to show, so the screen closes instead of
            // refreshing.
            if (images.size() == 0) {
                finish();
                return;
            }

            // The adapter's override also calls updateCurrentItem, so the toggle, title and button
            // reflect the new list.
            pagerAdapter.notifyDataSetChanged();
        });
        showDialog(confirmDialog);
    }

    public final void updateDeleteButton() {
        // The count is passed as a string, so 3 selected images supply "3" to the format.
        deleteText.setText(getString(R.string.select_image_size, "" + selectedImages.size()));

        // An empty selection disables the button. Alpha is only set on the enabled branch.
        if (selectedImages.size() == 0) {
            deleteText.setBackgroundResource(R.drawable.shape_gray_button_bg);
            deleteText.setClickable(false);
        } else {
            deleteText.setBackgroundResource(R.drawable.recyclebin_shape_red_delete_bg);
            deleteText.setAlpha(1);
            deleteText.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {

        // Hands the selection back so the list screen sees this screen's toggles.
        BigFilesDataManager.getInstance().setSelectedImages(new ArrayList<>(selectedImages));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same write-back as onBackPressed, because this path finishes without going
                // through it.
                BigFilesDataManager.getInstance().setSelectedImages(new ArrayList<>(selectedImages));
                finish();
            }
        });

        selectView = findViewById(R.id.select_view);
        deleteText = findViewById(R.id.delete_txt);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog();
            }
        });

        BigImageViewPager pagerView = findViewById(R.id.photo_viewpager);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Fragment getItem(int position) {
                return BigImageFragment.newInstance(images.get(position));
            }

            // Forces all pages to be recreated after images are deleted
            @Override
            public int getItemPosition(@NonNull Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                updateCurrentItem();
            }
        };
        pagerView.setAdapter(pagerAdapter);

        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first because updateCurrentItem reads the field rather than the argument.
                BigImageActivity.this.position = position;
                updateCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Defaults to the first image when the extra is absent. The explicit call on the next
        // lines refreshes the controls for the starting page.
        position = getIntent().getIntExtra("INTENT_EXTRA_POSITION", 0);
        pagerView.setCurrentItem(position);
        updateCurrentItem();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    public final void updateCurrentItem() {

        // Skips the refresh when `position` is past the end of the list, for example position 4
        // after a 5-image list shrinks to 3.
        if (position >= images.size()) {
            return;
        }

        HSCommonFileCache cache = images.get(position);
        selectView.setSelected(selectedImages.contains(cache));
        // The listener is rebuilt on every call and captures this page's entry, so a tap toggles
        // the image currently shown.
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedImages.contains(cache)) {
                    selectView.setSelected(false);
                    selectedImages.remove(cache);
                } else {
                    selectView.setSelected(true);
                    selectedImages.add(cache);
                }

                updateDeleteButton();
            }
        });
        // Position 0 of 12 files gives "1/12". The total is read from the manager again rather
        // than from `images`.
        getSupportActionBar().setTitle((position + 1) + "/" + BigFilesDataManager.getInstance().getImageFiles().size());
        updateDeleteButton();
    }
}
