/*
 * Shows the short-video clean results as a three-column list and runs the clean. A list of total,
 * app and video items is built from ShortVideoCleanViewModel, the ViewModel is driven through
 * check states and the clean button, and its LiveData fields are observed back into the header,
 * the button and the groups. onViewCreated must get the ViewModel before initViews, because
 * buildItems reads from it. After the first layout the header block slides and shrinks, and
 * animating stays true until the slide ends. When the ViewModel reports the clean finished, a done
 * page is opened and the activity ends.
 */
package com.bridazo.test.module.specificclean.shortvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.AppGroupItem;
import com.drabevik.max.core.AppSizeItem;
import com.drabevik.max.core.ShortVideoCleanViewModel;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.HeaderItem;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.JunkItem;
import com.drabevik.max.core.VideoCleanItem;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ClickTracker;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.Condition;
import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.ConfirmDialog;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.ResourceUtils;
import com.drabevik.max.core.TotalGroupItem;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShortVideoDetailOutFragment extends Fragment implements Condition {

    /**
     * Argument key read in onCreate; newInstance is the way to set it.
     */
    private static final String EXTRA_NEED_SHRINK_ANIMATION = "EXTRA_NEED_SHRINK_ANIMATION";

    public View rootView;
    public View appBarArea;
    public AppCompatActivity activity;
    public RecyclerView recyclerView;
    public TextView totalSizeView;
    public TextView sizeUnitView;
    public TextView descriptionView;
    public TextView canCleanView;
    public TextView cleanButton;
    /**
     * Taken from the arguments; when it is false, animateEnter jumps straight to the final header
     * layout.
     */
    public boolean needShrinkAnimation;
    public boolean animating;//true表示正在执行滑动动画

    public ShortVideoCleanViewModel viewModel;

    public ItemAdapter<AdapterItem<?>> adapter;

    public TotalGroupItem totalGroup;

    /**
     * Set only when buildItems finds video items, so the observer for video size must check it for
     * null.
     */
    @Nullable
    public HeaderItem headerItem;

    public static ShortVideoDetailOutFragment newInstance(boolean needShrinkAnimation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SHRINK_ANIMATION, needShrinkAnimation);
        ShortVideoDetailOutFragment fragment = new ShortVideoDetailOutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws a ClassCastException; the
        // reference is used for the toolbar, strings and finish().
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, needShrinkAnimation keeps its default of false.
        if (args == null) {
            return;
        }
        needShrinkAnimation = args.getBoolean(EXTRA_NEED_SHRINK_ANIMATION, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_short_video_fragment_detail2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // viewModel is assigned in onViewCreated, which runs before this.
        viewModel.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Must come before initViews, since buildItems inside it reads titles, sizes and video
        // items from the ViewModel; the observers are added after the views exist because they
        // write to them.
        viewModel = ViewModelProviders.of(this).get(ShortVideoCleanViewModel.class);
        initViews();
        observeViewModel();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        appBarArea = rootView.findViewById(R.id.app_bar_area);
        // The status bar takes the app bar's color only when the background is a plain color.
        if (appBarArea.getBackground() instanceof ColorDrawable) {
            StatusBarUtils.setStatusBarColor(activity, ((ColorDrawable) appBarArea.getBackground()).getColor());
        }
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(ResourceUtils.getToolbarTitle());
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        totalSizeView = rootView.findViewById(R.id.total_size);
        sizeUnitView = rootView.findViewById(R.id.size_unit);
        descriptionView = rootView.findViewById(R.id.clean_description);
        totalSizeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so animateEnter runs once, on the first layout, when
                // the header views have their sizes.
                totalSizeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animateEnter();
            }
        });
        // Bottom button
        cleanButton = (TextView) rootView.findViewById(R.id.short_video_bottom_button);
        cleanButton.setOnClickListener(this::onCleanClick);
        canCleanView = rootView.findViewById(R.id.can_clean);
        // Recycler view
        adapter = new ItemAdapter<>(buildItems());
        adapter.setEntryAnimationEnabled(true);
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(activity, 3);
        // The grid has three columns: total, app-size, header and app-group rows span all 3, and
        // each video item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItem(position) instanceof TotalGroupItem
                        || adapter.getItem(position) instanceof AppSizeItem
                        || adapter.getItem(position) instanceof HeaderItem
                        || adapter.getItem(position) instanceof AppGroupItem) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Entry animations are turned off on the first touch only; onTouch returns false so
            // the RecyclerView still gets the event for scrolling.
            boolean isDone = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isDone) {
                    isDone = true;
                    adapter.setEntryAnimationEnabled(false);
                }
                return false;
            }
        });
    }

    /**
     * Builds the flat adapter list: the total group with one AppSizeItem per app-size entry, then
     * a header and the video items. Each item is placed under an app group. A new group starts
     * whenever an item's package name differs from the one before it. For example, A(10), A(5),
     * B(7) gives header, group A, two videos, group B, one video, with group sizes 15 and 7. The
     * same package appearing again later, not next to its earlier items, gets a second group.
     */
    public final List<AdapterItem<?>> buildItems() {
        List<AdapterItem<?>> items = new ArrayList<>();
        totalGroup = new TotalGroupItem(viewModel.getTotalTitle());
        totalGroup.setCheckable(false);
        long totalSize = 0L;
        for (Map.Entry<String, Long> e : viewModel.getAppSizes().entrySet()) {
            AppSizeItem appSizeItem = new AppSizeItem(viewModel, e.getKey(), e.getValue());
            totalGroup.addChild(appSizeItem);
            appSizeItem.setParent(totalGroup);
            totalSize += e.getValue();
        }
        // The total size is the sum of all app-size values; the total group is listed only if it
        // got at least one child.
        totalGroup.setTotalSize(totalSize);
        if (!totalGroup.getChildren().isEmpty()) {
            items.add(totalGroup);
        }
        if (!viewModel.getVideoItems().isEmpty()) {
            headerItem = new HeaderItem();
            items.add(headerItem);
            String currentPackageName = null;
            // TextUtils.equals treats two nulls as equal, so leading items with a null package
            // name match the initial null and are added without a group.
            AppGroupItem appGroupItem = null;
            long size = 0;
            for (JunkItem junkItem : viewModel.getVideoItems()) {
                if (!TextUtils.equals(currentPackageName, junkItem.getPackageName())) {
                    appGroupItem = new AppGroupItem(junkItem);
                    items.add(appGroupItem);
                    currentPackageName = junkItem.getPackageName();
                    size = 0;
                }
                VideoCleanItem videoCleanItem = new VideoCleanItem(viewModel, junkItem);
                if (appGroupItem != null) {
                    appGroupItem.addChild(videoCleanItem);
                    videoCleanItem.setController(appGroupItem);
                    size += junkItem.getSize();
                }
                items.add(videoCleanItem);
                if (appGroupItem != null) {
                    // Called after every child, so the group ends up holding the sum for its whole
                    // run.
                    appGroupItem.setGroupSize(size);
                }
            }
        }
        return items;
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    private void onCleanClick(View view) {
        Analytics.logEvent("video_cleanbtn_clicked");
        cleanSelectedItems();
    }

    /**
     * Walks the adapter from the last item back and stops at the first HeaderItem it meets, so
     * only video items below the header are collected. A non-empty selection goes through the
     * confirm dialog; an empty one starts cleaning at once with an empty list.
     */
    public final void cleanSelectedItems() {
        List<JunkItem> selectedItems = new ArrayList<>();
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            AdapterItem<?> item = adapter.getItem(i);
            if (item instanceof HeaderItem) {
                break;
            }
            if (item instanceof VideoCleanItem) {
                // check state 2: item selected for cleaning
                if (((VideoCleanItem) item).getCheckState() == 2) {
                    selectedItems.add(((VideoCleanItem) item).getVideoItem());
                }
            }
        }
        if (selectedItems.size() > 0) {
            showConfirmDialog(() -> startCleaningAfterConfirm(selectedItems));
        } else {
            startCleaning(selectedItems);
        }
    }

    private void startCleaningAfterConfirm(List<JunkItem> cleanItems) {
        startCleaning(cleanItems);
    }

    /**
     * The button is disabled and relabeled before the ViewModel starts, and the app-group
     * selection is pushed first so the clean sees the current packages.
     */
    public final void startCleaning(List<JunkItem> cleanItems) {
        cleanButton.setText(activity.getString(R.string.cleaning));
        cleanButton.setEnabled(false);
        updateSelectedGroupState();
        viewModel.startClean(cleanItems);
    }

    public final void animateEnter() {
        // With the shrink animation, the list starts shifted down by 22dp. Over 400ms it slides
        // back to 0 while the header follows the same progress. animating is true for that time,
        // which is what isSatisfied reports.
        int distance = DimensionUtils.dpToPx(22);
        if (needShrinkAnimation) {
            animating = true;
            recyclerView.setTranslationY(distance);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(400);
            animator.addUpdateListener(animation -> onSlideAnimationUpdate(distance, animation));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            animator.start();
        } else {
            applyAnimationProgress(1.0f, distance);
        }
    }

    private void onSlideAnimationUpdate(int distance, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // At progress 0.25 the list sits at 75% of the distance below its place; at 1 it is back
        // at 0.
        recyclerView.setTranslationY(distance * (1 - progress));
        applyAnimationProgress(progress, distance);
    }

    /**
     * Maps progress 0 to 1 onto the header layout. The app bar moves up by distance times
     * progress, and the total text shrinks from 60sp to 42sp (51sp at 0.5). The size, unit and
     * can-clean labels move down and the description moves up, by fixed dp amounts scaled by
     * progress.
     */
    public final void applyAnimationProgress(float progress, float distance) {
        appBarArea.setTranslationY(-distance * progress);
        totalSizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60 - 18 * progress);
        totalSizeView.setTranslationY(DimensionUtils.dpToPx(10) * progress);
        sizeUnitView.setTranslationY(DimensionUtils.dpToPx(4) * progress);
        canCleanView.setTranslationY(DimensionUtils.dpToPx(4) * progress);
        descriptionView.setTranslationY(-DimensionUtils.dpToPx(12) * progress);
    }

    @SuppressLint("SetTextI18n")
    public final void observeViewModel() {
        // Each LiveData is observed with the fragment as owner, so updates stop when it is
        // destroyed.
        viewModel.totalSize.observe(this, this::updateTotalSize);
        viewModel.selectedSize.observe(this, this::updateCleanButton);
        viewModel.appCacheSize.observe(this, this::updateGroupSize);
        viewModel.videoSize.observe(this, this::onSelectedSizeChanged);
        viewModel.cleanFinished.observe(this, this::onCleanFinishedChanged);
    }

    private void updateTotalSize(@Nullable Long size) {
        if (size == null) {
            return;
        }
        FileSizeFormatter format = new FileSizeFormatter(size);
        totalSizeView.setText(format.sizeValue);
        sizeUnitView.setText(format.sizeUnit);
        // A total of zero or less hides the size block and shows the empty layout; a later
        // positive value does not bring them back.
        if (size <= 0) {
            totalSizeView.setVisibility(View.GONE);
            sizeUnitView.setVisibility(View.GONE);
            rootView.findViewById(R.id.can_clean).setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            ((FrameLayout) rootView.findViewById(R.id.empty_layout)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.empty_des).setVisibility(View.VISIBLE);
        }
    }

    private void updateCleanButton(@Nullable Long selectedSize) {
        if (selectedSize == null) {
            return;
        }
        // The button is enabled only for a positive selection, and its label then gets the
        // formatted size appended.
        cleanButton.setEnabled(selectedSize > 0);
        if (selectedSize <= 0) {
            cleanButton.setText(activity.getString(R.string.clean_uppercase));
        } else {
            String s = activity.getString(R.string.clean_uppercase);
            cleanButton.setText(s + " " + new FileSizeFormatter(selectedSize).sizeText);
        }
    }

    private void updateGroupSize(@Nullable Long selectedSize) {
        if (selectedSize == null) {
            return;
        }
        // The cache total replaces the group's size, and the whole adapter is redrawn to show it.
        totalGroup.setTotalSize(selectedSize);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the package names of app-size children with check state 2 to the ViewModel. If the
     * total group is still listed and has checked children, it is removed while collapsed. Then
     * checked children get stacked offsets, walking from the last child: with three checked
     * children the last gets 0, the middle 22 and the first 44. When every child is checked, the
     * group's selected size becomes the final sum, 66 here.
     */
    public final void updateSelectedGroupState() {
        List<String> packageNames = new ArrayList<>();
        for (int i = totalGroup.getChildren().size() - 1; i >=0; i--) {
            AppSizeItem appSizeItem = (AppSizeItem) totalGroup.getChildren().get(i);
            if (appSizeItem.getCheckState() == 2) {
                packageNames.add(appSizeItem.getPackageName());
            }
        }
        viewModel.updateSelectedPackages(packageNames);
        if (adapter.indexOf(totalGroup) >= 0 && totalGroup.hasCheckedChildren()) {
            if (!totalGroup.isExpanded()) {
                adapter.removeItem(totalGroup);
                adapter.notifyDataSetChanged();
            }
            long selectedSize = 0;
            for (int i = totalGroup.getChildren().size() - 1; i >=0; i--) {
                AppSizeItem appSizeItem = (AppSizeItem) totalGroup.getChildren().get(i);
                if (appSizeItem.getCheckState() == 2) {
                    appSizeItem.setOffset(selectedSize);
                    selectedSize += 22;
                }
            }
            if (totalGroup.getChildren().size() == packageNames.size()) {
                totalGroup.setSelectedSize(selectedSize);
            }
        }
    }

    private void onSelectedSizeChanged(@Nullable Long size) {
        // headerItem is null when there are no video items, so video-size updates are ignored
        // then.
        if (size == null || headerItem == null) {
            return;
        }
        headerItem.setSize(size);
        adapter.notifyDataSetChanged();
    }

    private void onCleanFinishedChanged(@Nullable Boolean finished) {
        if (finished == null) {
            return;
        }
        if (finished) {
            // Only a true value starts the result; false, which showResultAndFinish writes back,
            // is ignored.
            scheduleResult(viewModel.getTotalSelectedSize());
        }
    }

    public final void scheduleResult(long cleanedSize) {
        cleanButton.setText(activity.getString(R.string.clean_uppercase));
        cleanButton.setEnabled(false);
        // A no-argument Handler posts to the current thread's looper; the result page opens 100ms
        // later.
        new Handler().postDelayed(() -> showResultAndFinish(cleanedSize), 100);
    }

    private void showResultAndFinish(long cleanedSize) {
        // cleanFinished is reset to false, so the observer's next delivery does not schedule the
        // result again.
        viewModel.cleanFinished.setValue(false);
        ResourceUtils.markCleanDone();
        JunkCleanStore.setShortVideoCleanDoneTime(System.currentTimeMillis());
        FileSizeFormatter format = new FileSizeFormatter(cleanedSize);
        // A remote flag picks between two done-page texts: the freed size in the title line, or a
        // generic title with the size in the subtitle.
        if (RemoteConfig.getBoolean("topic-7unepwkp6", "if_newdonepage_ui", false)) {
            ClickTracker.startDonePage(activity, "ShortVideoClean",
                    activity.getString(R.string.short_video_cleaner_title),
                    activity.getString(R.string.freed_with_size, format.sizeText),
                    activity.getString(R.string.short_video_done_lottie_desc));
        } else {
            ClickTracker.startDonePage(activity, "ShortVideoClean",
                    activity.getString(R.string.short_video_cleaner_title),
                    activity.getString(R.string.optimized),
                    activity.getString(R.string.clean_done_subtitle, format.sizeText));
        }
        activity.finish();
    }

    @Override
    public boolean isSatisfied() {
        // The Condition holds only while the entry slide animation is running.
        return animating;
    }

    public final void showConfirmDialog(Runnable goAhead) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                activity.getString(R.string.short_video_clean_alert_title),
                activity.getString(R.string.short_video_clean_alert_tip),
                activity.getString(R.string.clean),
                activity.getString(R.string.cancel));
        // Confirming runs the action before dismissing; cancel only dismisses, and touches outside
        // the dialog do not close it.
        confirmDialog.setButtonListeners(v -> {
            goAhead.run();
            confirmDialog.dismiss();
        }, v -> confirmDialog.dismiss());
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }
}
