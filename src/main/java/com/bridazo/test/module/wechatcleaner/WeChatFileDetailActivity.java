/*
 * Shows one category of WeChat files as three pages split by age, each a
 * WeChatFileDetailListFragment, with a shared bottom bar holding a clean button and a select-all
 * checkbox. The category index arrives as an intent extra set by start, and it picks the toolbar
 * title and the tip text. Each page reports its selection through a listener that rewrites the
 * same bar. currentPage, updated as the pager moves, decides which page receives select-all and
 * delete commands. Cleaning goes through a confirmation dialog and deletes only the current page's
 * selection.
 */
package com.bridazo.test.module.wechatcleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.AnalyticsLogger;
import com.drabevik.max.cn.CleanAlertDialog;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.FilePagerAdapter;
import com.drabevik.max.cn.FileSelectionListener;
import com.drabevik.max.cn.WeChatCleanManager;
import com.drabevik.max.cn.WeChatFileCategory;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WeChatFileDetailActivity extends HSAppCompatActivity {

    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    /**
     * The type is stored under EXTRA_DATA_TYPE, which onCreate reads back with 3 as the fallback.
     */
    public static void start(Context context, int dataType) {
        Intent intent = new Intent(context, WeChatFileDetailActivity.class);
        intent.putExtra(EXTRA_DATA_TYPE, dataType);
        context.startActivity(intent);
    }

    /**
     * This default applies when there is no intent or extra. With 3 the file tip is shown; any
     * other value shows the voice tip.
     */
    private int dataType = 3;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starts at 0 and changes only in onPageSelected, so commands go to the first page until the
     * user swipes.
     */
    private int currentPage;

    private Button cleanButton;
    private CheckBox selectAllCheckBox;
    private TextView checkBoxText;
    private TabLayout tabLayout;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_file_detail);

        if (getIntent() != null) {
            dataType = getIntent().getIntExtra(EXTRA_DATA_TYPE, 3);
        }

        cleanButton = findViewById(R.id.clean_button);
        selectAllCheckBox = findViewById(R.id.select_all_check_box);
        checkBoxText = findViewById(R.id.check_box_text_view);
        RelativeLayout buttonLayout = findViewById(R.id.bottom_button_layout);
        tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The type is used directly as an index into the manager's category list, so it must be a
        // valid position there or the get call throws.
        toolbar.setTitle(((WeChatFileCategory) WeChatCleanManager.getInstance().getCategories().get(dataType)).getTitle());
        setSupportActionBar(toolbar);

        String tipText = getString(dataType == 3 ? R.string.clean_tip_file : R.string.clean_tip_voice);
        TextView tipTextView = findViewById(R.id.tip_text_view);
        tipTextView.setText(tipText);

        // Tab titles in pager order, matching the fragments created with time types 0, 1 and 2.
        String[] months = {
                getString(R.string.category_seven_days),
                getString(R.string.category_half_of_year),
                getString(R.string.category_early)
        };

        // After recreation the fragment manager may already hold each page under its position tag.
        // Each page is therefore looked up first and created only when missing, which keeps one
        // instance per position instead of adding duplicates.
        WeChatFileDetailListFragment weeklyFragment = (WeChatFileDetailListFragment) getSupportFragmentManager().findFragmentByTag
                ("android:switcher:" + R.id.view_pager + ":0");
        if (weeklyFragment == null) {
            weeklyFragment = WeChatFileDetailListFragment.newInstance(dataType, 0);
        }

        WeChatFileDetailListFragment monthlyFragment = (WeChatFileDetailListFragment) getSupportFragmentManager().findFragmentByTag
                ("android:switcher:" + R.id.view_pager + ":1");
        if (monthlyFragment == null) {
            monthlyFragment = WeChatFileDetailListFragment.newInstance(dataType, 1);
        }

        WeChatFileDetailListFragment earliestFragment = (WeChatFileDetailListFragment) getSupportFragmentManager().findFragmentByTag
                ("android:switcher:" + R.id.view_pager + ":2");
        if (earliestFragment == null) {
            earliestFragment = WeChatFileDetailListFragment.newInstance(dataType, 2);
        }

        fragments.add(weeklyFragment);
        fragments.add(monthlyFragment);
        fragments.add(earliestFragment);

        // The three pages get identical listeners that write to the same bar, so the bar shows
        // whatever any page reported last. onPageSelected asks the current page to re-report,
        // which keeps the bar in step.
        for (Fragment fragment : fragments) {
            WeChatFileDetailListFragment wrapper = (WeChatFileDetailListFragment) fragment;
            wrapper.setSelectionListener(new FileSelectionListener() {
                @Override
                public void onSelectionChanged(boolean nothingSelected, boolean allSelected, String away) {
                    // The fragments pass size > 0 as this first flag. The button is therefore
                    // enabled, with the size text from clean_with_size, only while at least one
                    // file is selected; otherwise it is disabled and shows the plain clean label.
                    cleanButton.setEnabled(nothingSelected);
                    if (nothingSelected) {
                        cleanButton.setText(getString(R.string.clean_with_size, away));
                    } else {
                        cleanButton.setText(R.string.clean);
                    }

                    // When every file is selected the label offers to unselect all; otherwise it
                    // offers to select all.
                    checkBoxText.setText(allSelected ? R.string.we_chat_un_select_all : R.string.we_chat_select_all);
                    selectAllCheckBox.setChecked(allSelected);
                }
            });
        }

        FilePagerAdapter adapter = new FilePagerAdapter(getSupportFragmentManager(), months, fragments);
        viewPager.setAdapter(adapter);
        // With three pages the limit is 2, so every page stays alive and keeps its loaded list and
        // selection while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This updates the target for select-all and delete. The new page then re-reports
                // its cached selection, so the shared bar shows this page's state rather than the
                // previous one's.
                currentPage = position;

                WeChatFileDetailListFragment wrapper = (WeChatFileDetailListFragment) fragments.get(currentPage);
                if (wrapper != null) {
                    wrapper.refreshSelectionState();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after layout, when the tab views have real widths to center labels
        // within.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicatorWidth();
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("WeChatCleaner_CleanButton_Clicked");
                showDeleteDialog();
            }
        });

        // Making the bar clickable lets it consume touches, so taps on its empty area don't reach
        // the views beneath it.
        buttonLayout.setClickable(true);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible page is toggled; the other pages keep their own selections.
                WeChatFileDetailListFragment wrapper = (WeChatFileDetailListFragment) fragments.get(currentPage);
                if (wrapper != null) {
                    wrapper.toggleSelectAll();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                WeChatFileDetailActivity.this.finish();
                break;
        }
        // Returning true for every item reports all of them as handled, but only home has an
        // effect, which is closing the screen.
        return true;
    }

    private void showDeleteDialog() {
        CleanAlertDialog dialog = new CleanAlertDialog(WeChatFileDetailActivity.this, getString(R.string.delete_alert_title),
                getString(R.string.clean_alert_tip_file), getString(R.string.clean),
                getString(R.string.cancel));

        dialog.setOnButtonClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion acts on the page that is current when the user confirms. The dialog is
                // dismissed whether or not a page was found.
                WeChatFileDetailListFragment wrapper = (WeChatFileDetailListFragment) fragments.get(currentPage);
                if (wrapper != null) {
                    wrapper.deleteSelected();
                }

                dismissManagedDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissManagedDialog();
            }
        });

        // Touching outside does not close the dialog, so it ends only through one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        showManagedDialog(dialog);
    }

    // Narrows each tab's indicator to its label width plus padding via reflection on TabLayout internals.
    private void setIndicatorWidth() {
        try {

            Class<?> tabLayoutClass = tabLayout.getClass();
            // mTabStrip is a private TabLayout field holding the tab views. If it or mTextView is
            // not found, or a cast fails, the exception is caught below and logged, and the tabs
            // keep their default layout.
            Field tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout layout = (LinearLayout) tabStrip.get(tabLayout);

            // The extra width added to each label is 64 dp converted to pixels for this screen.
            int dp10 = DimenUtils.dpToPx(this, 64);

            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);

                Field mTextView = child.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);
                TextView textView = (TextView) mTextView.get(child);

                // Padding is cleared so that the margins set below alone decide the visible
                // indicator width.
                child.setPadding(0, 0, 0, 0);

                int width = textView.getWidth();
                // A label that isn't laid out yet reports 0 width. It is measured with unspecified
                // specs (0, 0) to get its natural width instead.
                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                width = width + dp10;

                // The leftover space is split into equal side margins. For example, a 300 px tab
                // with a 100 px label and 128 px extra gives (300 - 228) / 2 = 36 px on each side.
                // A label wider than its tab would go negative and is clamped to 0.
                int params = (child.getWidth() - width) / 2;
                if (params < 0) {
                    params = 0;
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                layoutParams.leftMargin = params;
                layoutParams.rightMargin = params;
                child.setLayoutParams(layoutParams);

                child.invalidate();
            }
        } catch (Exception e) {
            AdLogger.debug("WeChatFileDetailActivity", "setIndicatorWidth: " + e.getMessage());
        }
    }
}
