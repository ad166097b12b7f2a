/*
 * Shows one category of files in three tabs split by age and drives the select-all and clean
 * buttons they share. The category number comes from the launching intent. It picks the item
 * source for the toolbar title and is passed, with each tab's time filter, to the fragments built
 * in createFragment. Each fragment reports its selection through a callback to updateButtons. The
 * page index kept in currentPage decides which fragment select-all and a confirmed clean act on.
 * Clean first logs an analytics event and then asks for confirmation in a dialog.
 */
package com.bridazo.test.module.specificclean.wxclean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.ScanConfig;
import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.TabPagerAdapter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class WeChatFileDetailActivity extends HSAppCompatActivity {
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the selected tab, updated in onPageSelected; it starts at 0, matching the first
     * page shown.
     */
    public int currentPage;
    public Button cleanButton;
    public Button selectAllButton;

    /**
     * dataType travels as an intent extra; onCreate reads it back with 3 as the default.
     */
    public static void start(Context context, int dataType) {
        Intent intent = new Intent(context, WeChatFileDetailActivity.class);
        intent.putExtra("EXTRA_DATA_TYPE", dataType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_file_detail);
        // Without the extra, 3 is used. The same number selects the item source through
        // get(dataType) and the tip text below.
        int dataType = getIntent().getIntExtra("EXTRA_DATA_TYPE", 3);
        cleanButton = (Button) findViewById(R.id.cleanButton);
        selectAllButton = (Button) findViewById(R.id.selectAllButton);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        CleanItemSource itemSource = (CleanItemSource) ScanConfig.getInstance().getItemSources().get(dataType);
        toolbar.setTitle(itemSource.getTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigationClick(v));
        // Type 3 gives the file tip; any other type gives the voice tip.
        String tipText = getString(dataType == 3 ? R.string.clean_tip_file : R.string
                .clean_tip_voice);
        TextView tipView = (TextView) findViewById(R.id.tipView);
        tipView.setText(tipText);

        // The fragments are made before the titles and adapter. Their order 0, 1, 2 must match the
        // titles, and each number is both the page position and the time filter.
        fragments.add(createFragment(0, dataType, 0));
        fragments.add(createFragment(1, dataType, 1));
        fragments.add(createFragment(2, dataType, 2));
        String[] titles = new String[3];
        titles[0] = getString(R.string.category_seven_days);
        titles[1] = getString(R.string.category_half_of_year);
        titles[2] = getString(R.string.category_early);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // All three pages stay alive, so each keeps its list and selection between tab switches.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Looks the page up in this activity's own list by position. refreshSelectionState
                // pushes that page's state to the buttons, or does nothing if its view is not
                // created yet.
                WeChatFileDetailListFragment fragment = (WeChatFileDetailListFragment) fragments.get(position);
                fragment.refreshSelectionState();
            }
        });
        tabLayout.setupWithViewPager(pager);
        cleanButton.setOnClickListener((v) -> onCleanClick(v));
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
        // Acts only on the current page; the other pages keep their selection.
        WeChatFileDetailListFragment fragment = (WeChatFileDetailListFragment) fragments.get(currentPage);
        fragment.toggleSelectAll();
    }

    private void onCleanClick(View view) {
        // The event is logged on every click, even if the dialog is then cancelled.
        AnalyticsLogger.logEvent("WeChatCleaner_CleanButton_Clicked");
        showConfirmDialog();
    }

    private void onConfirmClean(View view) {
        // The page is looked up at confirm time, and the dialog is dismissed whether or not
        // deletion ran.
        WeChatFileDetailListFragment fragment = (WeChatFileDetailListFragment) fragments.get(currentPage);
        if (fragment != null) {
            fragment.deleteSelected();
        }
        dismissDialog();
    }

    private void onCancelDialogClick(View view) {
        dismissDialog();
    }

    @NonNull
    public final Fragment createFragment(int position, int dataType, int type) {
        // Same tag that FragmentPagerAdapter assigns, so a fragment restored after recreation is
        // reused. Restored and new fragments alike get the callback here.
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = WeChatFileDetailListFragment.newInstance(dataType, type);
        }
        ((WeChatFileDetailListFragment) fragment).setCallback((enabled, allSelected, size) -> {
            updateButtons(enabled, allSelected, size);
        });
        return fragment;
    }

    /**
     * enabled is true when the reporting page has a selection. In that case the size string goes
     * into the clean label; otherwise the button is disabled and shows the plain label.
     */
    private void updateButtons(boolean enabled, boolean allSelected, String size) {
        cleanButton.setEnabled(enabled);
        if (enabled) {
            cleanButton.setText(getString(R.string.clean_with_size, size));
        } else {
            cleanButton.setText(R.string.clean);
        }
        selectAllButton.setText(allSelected ? R.string.we_chat_un_select_all : R.string.we_chat_select_all);
        selectAllButton.setSelected(allSelected);
    }

    public final void showConfirmDialog() {
        String hintText = getString(R.string.clean_alert_tip_file);
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, getString(R.string.delete_alert_title), hintText,
                getString(R.string.clean), getString(R.string.cancel));
        dialog.setButtons((v) -> onConfirmClean(v), (v) -> onCancelDialogClick(v));
        // A touch outside the dialog leaves it open; confirm and cancel both end with
        // dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }
}
