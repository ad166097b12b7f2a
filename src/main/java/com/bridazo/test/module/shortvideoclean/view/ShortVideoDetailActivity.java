/*
 * Lists the short-video cleaning results from ShortVideoCleanViewModel and lets the user choose
 * what to delete. buildItems turns the view model's app-cache sizes and video files into a flat
 * list for a three-column grid: a collapsible app-cache group, then a video section header with
 * one group per run of equal group keys. Observers on the view model's live values update the
 * header figures, the clean button, the group sizes and, when cleaning ends, open the done page. A
 * tap on the button gathers the checked videos and, after confirmation, passes them to cleanJunk;
 * the checked apps go to cleanApps. The header may play a shrink animation, and touches are
 * blocked while it runs.
 */
package com.bridazo.test.module.shortvideoclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.cn.AnalyticsTracker;
import com.drabevik.max.cn.AppCacheGroupItem;
import com.drabevik.max.cn.AppCacheItem;
import com.drabevik.max.cn.CleanConfirmDialog;
import com.drabevik.max.cn.DataObserver;
import com.drabevik.max.cn.DimensionUtils;
import com.drabevik.max.cn.DonePageLauncher;
import com.drabevik.max.cn.ExpandableListItem;
import com.drabevik.max.cn.FormattedSize;
import com.drabevik.max.cn.ListItem;
import com.drabevik.max.cn.ListItemAdapter;
import com.drabevik.max.cn.ShortVideoCleanHelper;
import com.drabevik.max.cn.StatusBarUtils;
import com.drabevik.max.cn.ThemeUtils;
import com.drabevik.max.cn.VideoFileInfo;
import com.drabevik.max.cn.VideoGroupItem;
import com.drabevik.max.cn.VideoItem;
import com.drabevik.max.cn.VideoSectionHeaderItem;
import com.drabevik.max.cn.ViewModelSupplier;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.shortvideoclean.viewmodel.ShortVideoCleanViewModel;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortVideoDetailActivity extends HSAppCompatActivity {
    private ShortVideoCleanViewModel viewModel;
    private TextView totalSize;
    private TextView sizeUnit;
    private TextView cleanDescription;
    private TextView bottomButton;
    private ListItemAdapter<ListItem> adapter;
    /**
     * Created in buildItems and later read by the junkSize observer and refreshSelectedItems, so
     * buildItems must run before either of them.
     */
    private AppCacheGroupItem summaryItem;
    /**
     * Stays null when the view model has no video files, which is why the cleanedTotal observer
     * checks it.
     */
    private VideoSectionHeaderItem cleanHeader;
    /**
     * Set on the first touch of the list so that item animations are switched off only once.
     */
    private boolean userTouched;
    /**
     * True only while the header shrink animation runs; dispatchTouchEvent reads it to swallow
     * touches.
     */
    private boolean animating;
    private TouchableRecycleView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_detail);

        ViewGroup appBarArea = (ViewGroup) findViewById(R.id.app_bar_area);
        Drawable background = appBarArea.getBackground();
        if (background instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) background).getColor());
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewModel = ViewModelSupplier.of(this).get(ShortVideoCleanViewModel.class);

        initViews();

        observeViewModel();
    }

    private void observeViewModel() {
        // A size of zero or less switches the header to the empty state; a later positive value
        // does not bring the hidden views back.
        viewModel.totalSize.observe(this, new DataObserver<Long>() {
            @Override
            public void onChanged(Long size) {
                if (size == null) {
                    return;
                }
                FrameLayout emptyView = (FrameLayout) findViewById(R.id.empty_layout);
                FormattedSize dataSize = new FormattedSize(size);
                totalSize.setText(dataSize.size);
                sizeUnit.setText(dataSize.unit);
                if (size <= 0) {
                    totalSize.setVisibility(View.GONE);
                    sizeUnit.setVisibility(View.GONE);
                    findViewById(R.id.can_clean).setVisibility(View.GONE);
                    cleanDescription.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_des).setVisibility(View.VISIBLE);
                }
            }
        });
        // The clean button is greyed and not clickable while nothing is selected; otherwise it
        // shows the selected total, for example "CLEAN" plus the formatted text of the size.
        viewModel.selectedSize.observe(this, new DataObserver<Long>() {
            @Override
            public void onChanged(Long size) {
                if (size == null) {
                    return;
                }
                if (size <= 0) {
                    bottomButton.setText(getString(R.string.clean_uppercase));
                    bottomButton.setBackgroundColor(DimensionUtils.getColor(R.color.black_disable));
                    bottomButton.setClickable(false);
                } else {
                    bottomButton.setText(getString(R.string.clean_uppercase) + " " + new FormattedSize(size).text);
                    bottomButton.setBackgroundColor(ThemeUtils.getPrimaryColor());
                    bottomButton.setClickable(true);
                }
            }
        });
        // Keeps the app-cache group's size in step with the view model after apps are cleaned.
        viewModel.junkSize.observe(this, new DataObserver<Long>() {
            @Override
            public void onChanged(Long size) {
                if (size == null) {
                    return;
                }
                summaryItem.setSize(size);
                adapter.notifyDataSetChanged();
            }
        });
        // Updates the video section header's total as files are cleaned.
        viewModel.cleanedTotal.observe(this, new DataObserver<Long>() {
            @Override
            public void onChanged(Long size) {
                if (size == null || cleanHeader == null) {
                    return;
                }
                cleanHeader.setSize(size);
                adapter.notifyDataSetChanged();
            }
        });
        // Only a true value acts; a false or null value is ignored, and finishCleaning sets it
        // back to false.
        viewModel.cleanFinished.observe(this, new DataObserver<Boolean>() {
            @Override
            public void onChanged(Boolean finished) {
                if (finished == null) {
                    return;
                }
                if (finished) {
                    long cleanedSize = viewModel.getCleanedSize();
                    finishCleaning(cleanedSize);
                }
            }
        });
    }

    /**
     * Disables the button at once, then after a 100 ms delay opens the done page with the cleaned
     * size and closes this screen.
     */
    private void finishCleaning(final long size) {
        bottomButton.setText(getString(R.string.clean_uppercase));
        bottomButton.setBackgroundColor(DimensionUtils.getColor(R.color.black_disable));
        bottomButton.setClickable(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the flag before leaving keeps a later true from being mistaken for
                // this finish.
                viewModel.cleanFinished.setValue(false);
                ShortVideoCleanHelper.recordCleanFinished();
                FormattedSize dataSize = new FormattedSize(size);
                DonePageLauncher.start(ShortVideoDetailActivity.this, "ShortVideoClean", getString(R.string.short_video_cleaner_title), getString(R.string.optimized), getString(R.string.clean_done_subtitle, dataSize.text));
                AnalyticsTracker.logEvent("topic-7iuutnfh7", "donepage_vieded");
                finish();
            }
        }, 100);

    }

    /**
     * The given action runs only from the clean button, and each button dismisses the dialog;
     * tapping outside does not close it.
     */
    private void showConfirmDialog(final Runnable action) {
        CleanConfirmDialog dialog = new CleanConfirmDialog(this, getString(R.string.short_video_clean_alert_title), getString(R.string.short_video_clean_alert_tip), getString(R.string.clean), getString(R.string.cancel));
        dialog.setOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
                dismissDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }

    /**
     * The button shows the cleaning text and stays unclickable so the clean cannot start twice.
     * refreshSelectedItems runs first so that checked apps go to cleanApps and their remove delays
     * are set before cleanJunk starts on the videos.
     */
    private void startCleaning(List<VideoFileInfo> values) {
        bottomButton.setText(getString(R.string.cleaning));
        bottomButton.setBackgroundColor(ThemeUtils.getPrimaryColor());
        bottomButton.setClickable(false);

        refreshSelectedItems();
        viewModel.cleanJunk(values);
    }

    /**
     * The app-cache group is added only if it has children, and its size is the sum of every app's
     * size. Videos are grouped by runs of equal group keys, so files must arrive ordered by key;
     * keys A, A, B with sizes 10, 20 and 5 give groups of 30 and 5.
     */
    private List<ListItem> buildItems() {
        List<ListItem> items = new ArrayList<>();
        summaryItem = new AppCacheGroupItem(viewModel.getAppKeys());
        summaryItem.setExpanded(false);
        long junkSize = 0;
        for (Map.Entry<String, Long> entry : viewModel.getAppSizes().entrySet()) {
            AppCacheItem item = new AppCacheItem(viewModel, entry.getKey(), entry.getValue());
            summaryItem.addSubItem(item);
            item.setHeader(summaryItem);
            junkSize += entry.getValue();
        }
        summaryItem.setSize(junkSize);
        if (!summaryItem.getSubItems().isEmpty()) {
            items.add(summaryItem);
        }

        // The section header and video groups are added only when there are video files; otherwise
        // cleanHeader stays null.
        if (!viewModel.getJunkItems().isEmpty()) {
            cleanHeader = new VideoSectionHeaderItem();
            items.add(cleanHeader);

            String category = null;
            VideoGroupItem section = null;
            long totalSize = 0;

            for (VideoFileInfo junkItem : viewModel.getJunkItems()) {
                // If the first file's group key is null it equals the starting null category, so
                // no group is made and such files are listed with no header.
                if (!TextUtils.equals(category, junkItem.getGroupKey())) {
                    section = new VideoGroupItem(junkItem);
                    items.add(section);
                    category = junkItem.getGroupKey();
                    totalSize = 0;
                }

                VideoItem junkSubItem = new VideoItem(viewModel, junkItem);
                if (section != null) {
                    section.addSubItem(junkSubItem);
                    junkSubItem.setHeader(section);
                    totalSize += junkItem.getSize();
                }

                items.add(junkSubItem);

                if (section != null) {
                    // The group size is rewritten after each child, so it always holds the running
                    // total of the current run.
                    section.setSize(totalSize);
                }
            }
        }
        // Logs status 0 when there is app cache, status 1 when there are only videos, and status 2
        // when the list is empty.
        AnalyticsTracker.logEvent("topic-7iuutnfh7", !summaryItem.getSubItems().isEmpty() ? "main_status_0" : !viewModel.getJunkItems().isEmpty() ? "main_status_1" : "main_status_2");
        return items;
    }

    /**
     * Checked apps, those with check state 2, are sent to cleanApps even if the group is not
     * shown. The removal animation is set up only when the group is in the adapter and has checked
     * children; a collapsed group is expanded first so that its rows can animate.
     */
    private void refreshSelectedItems() {
        List<String> selectedList = new ArrayList<>();
        for (int i = summaryItem.getSubItems().size() - 1; i >= 0; i--) {
            AppCacheItem item = (AppCacheItem) summaryItem.getSubItems().get(i);
            // check state 2 means the item is checked
            if (item.getCheckState() == 2) {
                selectedList.add(item.getPackageName());
            }
        }
        viewModel.cleanApps(selectedList);

        if (adapter.getPositionOf((ExpandableListItem) summaryItem) < 0) {
            return;
        }
        if (!summaryItem.hasCheckedItems()) {
            return;
        }

        if (!summaryItem.isExpanded()) {
            adapter.expand(summaryItem);
            adapter.notifyDataSetChanged();
        }

        // stagger the removal of each checked item
        long selectedSize = 0;
        // Walking from the last child upward, each checked app waits 22 more than the one below
        // it; three checked apps get 0, 22 and 44, and selectedSize ends at 66.
        for (int i = summaryItem.getSubItems().size() - 1; i >= 0; i--) {
            AppCacheItem item = (AppCacheItem) summaryItem.getSubItems().get(i);
            if (item.getCheckState() == 2) {
                item.setRemoveDelay(selectedSize);
                selectedSize += 22;
            }
        }

        // When every app is checked the group row itself is given the largest delay, so it is
        // removed after all of its children.
        if (summaryItem.getSubItems().size() == selectedList.size()) {
            summaryItem.setRemoveDelay(selectedSize);
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ShortVideoCleanHelper.getTitle());

        totalSize = (TextView) findViewById(R.id.total_size);
        sizeUnit = (TextView) findViewById(R.id.size_unit);
        cleanDescription = (TextView) findViewById(R.id.clean_description);

        // The listener removes itself, so adjustHeaderLayout runs once, after the header has been
        // laid out.
        totalSize.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                totalSize.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adjustHeaderLayout();
            }
        });

        bottomButton = (TextView) findViewById(R.id.short_video_bottom_button);
        bottomButton.setText(getString(R.string.clean_uppercase));
        bottomButton.setBackgroundColor(DimensionUtils.getColor(R.color.black_disable));
        bottomButton.setClickable(false);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClicked();
                AnalyticsTracker.logEvent("topic-7iuutnfh7", "video_clean_clicked");
            }
        });

        recyclerView = (TouchableRecycleView) findViewById(R.id.recycler_view);
        // buildItems must run here, before observeViewModel registers, because the observers read
        // summaryItem and adapter.
        adapter = new ListItemAdapter<>(buildItems());
        adapter.setItemAnimationEnabled(true);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        });

        // In the three-column grid, every header and app row spans the full width, while each
        // video item takes one cell, giving three videos per row.
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItem(position) instanceof AppCacheGroupItem) {
                    return 3;
                }
                if (adapter.getItem(position) instanceof AppCacheItem) {
                    return 3;
                }
                if (adapter.getItem(position) instanceof VideoSectionHeaderItem) {
                    return 3;
                }
                if (adapter.getItem(position) instanceof VideoGroupItem) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Returning false lets the list still scroll and handle the touch after animations are
        // turned off.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!userTouched) {
                    userTouched = true;
                    adapter.setItemAnimationEnabled(false);
                }
                return false;
            }
        });
    }

    /**
     * Scans the adapter from the end and stops at the video section header, since every video item
     * follows it. With nothing checked the clean starts without a dialog, and only checked apps
     * are cleaned.
     */
    private void onCleanClicked() {
        final List<VideoFileInfo> selected = new ArrayList<>();
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            ListItem item = adapter.getItem(i);
            if (item instanceof VideoSectionHeaderItem) {
                break;
            }
            if (item instanceof VideoItem) {
                VideoItem junkItem = (VideoItem) item;
                if (junkItem.getCheckState() == 2) {
                    selected.add(junkItem.getVideoFile());
                }
            }
        }

        if (selected.size() > 0) {
            showConfirmDialog(new Runnable() {
                @Override
                public void run() {
                    startCleaning(selected);
                }
            });
        } else {
            startCleaning(selected);
        }
    }

    /**
     * Both branches end in the same layout: the app bar moves up 22 dp and the size text moves to
     * 42 sp with its offsets. The animated branch starts the list 22 dp lower and moves it to 0
     * over 400 ms.
     */
    private void adjustHeaderLayout() {
        final int maxOffset = DimensionUtils.dpToPx(22);
        final TextView canClean = (TextView) findViewById(R.id.can_clean);
        final View appBarArea = findViewById(R.id.app_bar_area);
        if (getIntent().getBooleanExtra("EXTRA_NEED_SHRINK_ANIMATION", false)) {
            animating = true;
            recyclerView.setTranslationY(maxOffset);
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1.0f);
            anim.setDuration(400);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    recyclerView.setTranslationY((1.0f - value) * maxOffset);
                    appBarArea.setTranslationY(-maxOffset * value);
                    // At value 1 the text size is 60 − 18 = 42 sp, the same size the static branch
                    // sets.
                    totalSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60 - 18 * value);
                    totalSize.setTranslationY(DimensionUtils.dpToPx(10) * value);
                    sizeUnit.setTranslationY(DimensionUtils.dpToPx(4) * value);
                    canClean.setTranslationY(DimensionUtils.dpToPx(4) * value);
                    cleanDescription.setTranslationY(-DimensionUtils.dpToPx(12) * value);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            anim.start();
        } else {
            appBarArea.setTranslationY(-maxOffset);
            totalSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
            totalSize.setTranslationY(DimensionUtils.dpToPx(10));
            sizeUnit.setTranslationY(DimensionUtils.dpToPx(4));
            canClean.setTranslationY(DimensionUtils.dpToPx(4));
            cleanDescription.setTranslationY(-DimensionUtils.dpToPx(12));
        }
    }

    /**
     * While the shrink animation runs, every touch is reported as handled and is never passed to
     * the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return animating || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the view model's scan results after this screen closes.
        viewModel.clearScanResults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
