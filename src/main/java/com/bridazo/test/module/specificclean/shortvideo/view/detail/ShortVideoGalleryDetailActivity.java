/*
 * Shows three tabbed pages of short-video entries split by age and drives the select-all and clean
 * buttons they share. onCreate builds the pages through createFragment, which reuses a restored
 * fragment or makes a new one and connects its selection callback to updateButtons, so the page
 * that reports last sets the button texts. Both buttons act on the fragment at the pager's current
 * item. Select-all calls toggleSelectAll. Clean first shows a confirmation dialog whose confirm
 * button calls deleteSelected and then dismisses it. Switching tabs asks the new page to send its
 * selection state again, so the buttons follow the visible page.
 */
package com.bridazo.test.module.specificclean.shortvideo.view.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.ShortVideoConfirmDialog;
import com.drabevik.max.core.ShortVideoPagerAdapter;
import com.drabevik.max.core.ResourceUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoGalleryDetailActivity extends HSAppCompatActivity {
    public ViewPager viewPager;
    public Button selectAllButton;
    public Button cleanButton;
    public ShortVideoPagerAdapter pagerAdapter;

    /**
     * Opens the screen with no extras; which videos appear comes only from each page's own time
     * filter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShortVideoGalleryDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout takes its styling.
        setTheme(R.style.AppTheme_SpecificClean_ShortVideo);
        setContentView(R.layout.specific_clean_short_video_activity_detail_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ResourceUtils.getToolbarTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cleanButton = (Button) findViewById(R.id.cleanButton);
        selectAllButton = (Button) findViewById(R.id.selectAllButton);
        String tipText = getString(R.string.clean_tip_short_video);
        TextView tipView = (TextView) findViewById(R.id.tipView);
        tipView.setText(tipText);
        // Title order must match fragment order: index 0 is seven days, 1 is half a year and 2 is
        // earlier, the same indexes each fragment uses as its time filter.
        String[] titles = new String[3];
        titles[0] = getString(R.string.category_seven_days);
        titles[1] = getString(R.string.category_half_of_year);
        titles[2] = getString(R.string.category_early);
        List<Fragment> fragments = new ArrayList<>();
        // Each call passes the same number as page position and time filter, so the tag lookup in
        // createFragment and the age filter in the fragment line up.
        fragments.add(createFragment(0, 0));
        fragments.add(createFragment(1, 1));
        fragments.add(createFragment(2, 2));
        pagerAdapter = new ShortVideoPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages the limit is 2, so every page stays alive between tab switches and
        // keeps its list and selection.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The fragment is read from the adapter at the pager's current item.
                // refreshSelectionState then pushes that page's counts to the buttons, and does
                // nothing if its view is not created yet.
                ShortVideoGalleryFragment fragment = (ShortVideoGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.refreshSelectionState();
                }
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        cleanButton.setOnClickListener((v) -> onCleanClick(v));
        // The label starts without a size; updateButtons later changes it and the enabled state as
        // pages report selections.
        cleanButton.setText(R.string.clean);
        selectAllButton.setOnClickListener((v) -> onSelectAllClick(v));
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void onSelectAllClick(View view) {
        // Only the visible page is toggled; the other pages keep their selection.
        ShortVideoGalleryFragment fragment = (ShortVideoGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.toggleSelectAll();
        }
    }

    private void onCleanClick(View view) {
        // Nothing is deleted here; deletion waits for the dialog's confirm button.
        showConfirmDialog();
    }

    private void onConfirmClean(View view) {
        // Deletes on the page that is current at confirm time, then closes the dialog whether or
        // not a fragment was found.
        ShortVideoGalleryFragment fragment = (ShortVideoGalleryFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.deleteSelected();
        }
        dismissDialog();
    }

    private void onCancelDialogClick(View view) {
        dismissDialog();
    }

    public final Fragment createFragment(int position, int type) {
        // Matches the tag FragmentPagerAdapter gives the fragments it adds, so after recreation
        // the restored fragment is reused instead of a duplicate being made. Both a found and a new
        // fragment get the callback to this activity's buttons.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = ShortVideoGalleryFragment.newInstance(type);
        }
        ((ShortVideoGalleryFragment) fragment).setCallback((enabled, allSelected, size) -> {
            updateButtons(enabled, allSelected, size);
        });
        return fragment;
    }

    /**
     * Called by whichever fragment reports a change. Example: with items selected and a size
     * string of 12 MB, the clean button is enabled and shows that size through clean_with_size.
     * With nothing selected it is disabled and shows the plain label. allSelected switches the
     * select-all text and its selected state.
     */
    private void updateButtons(boolean hasSelected, boolean allSelected, String size) {
        cleanButton.setEnabled(hasSelected);
        if (hasSelected) {
            cleanButton.setText(getString(R.string.clean_with_size, size));
        } else {
            cleanButton.setText(R.string.clean);
        }
        selectAllButton.setText(allSelected ? R.string.we_chat_un_select_all : R.string.we_chat_select_all);
        selectAllButton.setSelected(allSelected);
    }

    public final void showConfirmDialog() {
        String hintText = getString(R.string.clean_alert_tip_file);
        ShortVideoConfirmDialog dialog = new ShortVideoConfirmDialog(this, getString(R.string.delete_alert_title),
                hintText, getString(R.string.clean), getString(R.string.cancel));
        dialog.setButtonListeners((v) -> onConfirmClean(v), (v) -> onCancelDialogClick(v));
        // A touch outside the dialog leaves it open; its confirm and cancel buttons both end with
        // dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }
}
