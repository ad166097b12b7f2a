/*
 * Shows the QQ clean detail list and runs the clean flow for its selected items. buildAdapterItems
 * fills one flat adapter: an optional safe-clean header with four sub items, a section title, two
 * chat file items and four app file items. The activity-scoped view model's LiveData feeds the
 * size display and the clean button total. A clean runs in two phases: startClean slides out fully
 * checked safe-clean sub items, then its callback, confirmAndClean, asks for confirmation before
 * cleaning chat and app items and opening the done page. Back presses go to handleBack, which
 * shows a keep dialog or finishes the activity.
 */
package com.bridazo.test.module.specificclean.qqclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AppFileItem;
import com.drabevik.max.core.BackPressHandler;
import com.drabevik.max.core.ChatFileItem;
import com.drabevik.max.core.ConfirmDialog;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FormatSizeBuilder;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.NotificationHelper;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.QQCleanUtils;
import com.drabevik.max.core.QQCleanViewModel;
import com.drabevik.max.core.SafeCleanItem;
import com.drabevik.max.core.SafeCleanSubItem;
import com.drabevik.max.core.SectionTitleItem;
import com.drabevik.max.core.WindowInsetUtils;
import com.bridazo.test.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects its host to be an AppCompatActivity that routes back presses to handleBack.
 */
public class QQCleanDetailOutFragment extends Fragment implements BackPressHandler {

    /**
     * Flat item list; the item decoration and the clean steps look up item positions in it.
     */
    public ItemAdapter<AdapterItem<?>> adapter;

    /**
     * Null when the view model reported no safe-clean junk at build time, and set back to null
     * once every sub item has been cleaned.
     */
    @Nullable
    public SafeCleanItem safeCleanItem;
    /**
     * Filled by buildAdapterItems, which appends, so calling it twice would list these items
     * twice.
     */
    public List<ChatFileItem> chatItems = new ArrayList<>();
    public List<AppFileItem> appItems = new ArrayList<>();

    public TextView sizeUnitView;
    public TextView totalSizeView;
    public RecyclerView recyclerView;
    public AppCompatActivity activity;
    public View rootView;
    public TextView cleanButton;
    /**
     * View model selected junk size captured at startClean; it is reported as the cleaned amount
     * when no chat or app item is selected.
     */
    public long sizeBeforeClean;
    /**
     * Last positive total from updateCleanButton, reported by finishAllItems; a total of zero
     * leaves the previous value in place.
     */
    public long cleanSize;

    public QQCleanViewModel viewModel;
    /**
     * Runs the delayed clean steps; pending posts are dropped in onDestroyView.
     */
    public Handler handler = new Handler();

    public static QQCleanDetailOutFragment newInstance() {
        return new QQCleanDetailOutFragment();
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Kept for view model scoping, string lookups and finishing; a host that is not an
        // AppCompatActivity throws here.
        activity = ((AppCompatActivity) ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_qq_fragment_detail2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops delayed clean steps so they cannot touch the adapter or views after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the button total each time the fragment comes back to the front.
        updateCleanButton();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Scoped to the activity, so every fragment that obtains this view model from the same
        // activity shares one instance.
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
        // The view model must be set before initViews, because buildAdapterItems reads it.
        // initViews must also run before observeViewModel, since both observers write to views
        // that initViews looks up.
        initViews();
        observeViewModel();
    }

    @Override
    public boolean handleBack() {
        // Always consumes the press; the keep dialog or activity.finish handles leaving.
        showKeepDialogOrExit();
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {

        ViewGroup header = rootView.findViewById(R.id.app_bar_area);
        // The status bar only takes the header colour when the header background is a plain
        // colour.
        if (header.getBackground() instanceof ColorDrawable) {
            WindowInsetUtils.setStatusBarColor(activity, ((ColorDrawable) header.getBackground()).getColor());
        }
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        totalSizeView = rootView.findViewById(R.id.total_size);
        sizeUnitView = rootView.findViewById(R.id.size_unit);

        // Shows zero until the selected-size LiveData delivers a value.
        FormatSizeBuilder formatSizeBuilder = new FormatSizeBuilder(0L);
        totalSizeView.setText(formatSizeBuilder.sizeValue);
        sizeUnitView.setText(formatSizeBuilder.sizeUnit);

        cleanButton = rootView.findViewById(R.id.we_chat_bottom_button);
        cleanButton.setText(activity.getString(R.string.clean_uppercase));
        // Stays disabled until updateCleanButton finds a positive selected size.
        cleanButton.setEnabled(false);
        cleanButton.setClickable(false);
        cleanButton.setOnClickListener(this::onCleanButtonClick);

        adapter = new ItemAdapter<>(buildAdapterItems());
        adapter.setAnimationEnabled(true);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (adapter.getItemAt(itemPosition) instanceof SectionTitleItem) {
                    // Section titles get an 8 dp top gap, except when one is the first item.
                    outRect.top = itemPosition == 0 ? 0 : DimensionUtils.dpToPx(8);
                }
            }
        });
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener flag, so only the first touch turns animations off. Returning false
            // lets the RecyclerView still scroll.
            public boolean touched;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touched) {
                    touched = true;
                    // Stop item animations once the user starts interacting with the list
                    adapter.setAnimationEnabled(false);
                }
                return false;
            }
        });
    }

    public final List<AdapterItem<?>> buildAdapterItems() {
        List<AdapterItem<?>> mList = new ArrayList<>();
        // Module 1
        if (viewModel.getSafeCleanJunkSize() > 0) {
            safeCleanItem = new SafeCleanItem(activity, activity.getString(R.string.we_chat_item_safe_clean_title), activity.getString(R.string.qq_item_safe_clean_sub_title));
            SafeCleanSubItem chatHistroy = new SafeCleanSubItem(activity, R.string.qq_app_junk_file_title, R.drawable.specific_clean_ic_color_favorites_file, "Cache");
            SafeCleanSubItem picture = new SafeCleanSubItem(activity, R.string.qq_app_junk_image_title, R.drawable.specific_clean_ic_color_cache_image, "Image Cache");
            SafeCleanSubItem video = new SafeCleanSubItem(activity, R.string.qq_app_junk_junk_title, R.drawable.specific_clean_ic_color_dustbin, "Junk");
            SafeCleanSubItem moment = new SafeCleanSubItem(activity, R.string.qq_app_junk_video_title, R.drawable.specific_clean_ic_color_cache_video
                    , "Video Cache");
            safeCleanItem.addSubItem(chatHistroy);
            safeCleanItem.addSubItem(picture);
            safeCleanItem.addSubItem(video);
            safeCleanItem.addSubItem(moment);
            chatHistroy.setHeader(safeCleanItem);
            picture.setHeader(safeCleanItem);
            video.setHeader(safeCleanItem);
            moment.setHeader(safeCleanItem);
            safeCleanItem.setExpanded(false);
            mList.add(safeCleanItem);
        }

        // Module 2

        mList.add(new SectionTitleItem(R.string.qq_item_file_chat_title));
        ChatFileItem chatItem = new ChatFileItem(activity, 1);
        ChatFileItem groupItem = new ChatFileItem(activity, 0);
        chatItems.add(chatItem);
        chatItems.add(groupItem);
        mList.addAll(chatItems);

        // Module 3
        AppFileItem app = new AppFileItem(activity, 3);
        appItems.add(app);
        appItems.add(new AppFileItem(activity, 5));
        appItems.add(new AppFileItem(activity, 4));
        appItems.add(new AppFileItem(activity, 2));
        mList.addAll(appItems);

        return mList;
    }

    @SuppressLint("SetTextI18n")
    public final void updateCleanButton() {
        // Sums view model junk while the safe-clean header exists, plus every chat and app item's
        // selected size. For example, 10 MB of junk plus 5 MB of chat files gives 15 MB, so the
        // button shows the clean label followed by the formatted 15 MB.
        long size = 0;

        if (safeCleanItem != null) {
            size += viewModel.getSelectedJunkSize();
        }

        for (ChatFileItem chatItem : chatItems) {
            size += chatItem.getSelectedSize();
        }
        for (AppFileItem appItem : appItems) {
            size += appItem.getSelectedSize();
        }

        if (size <= 0) {
            cleanButton.setText(activity.getString(R.string.clean_uppercase));
            cleanButton.setEnabled(false);
            cleanButton.setClickable(false);
        } else {
            cleanButton.setText(activity.getString(R.string.clean_uppercase) + " " + new FormatSizeBuilder(size).sizeWithUnit);
            cleanButton.setEnabled(true);
            cleanButton.setClickable(true);
            cleanSize = size;
        }
    }

    public final void observeViewModel() {
        // Observers use the activity as lifecycle owner, so they live as long as the activity
        // rather than this view. Each observer is wrapped on its own, so a failure on one does not
        // stop the other.
        try {
            viewModel.getSelectedSizeData().observe(activity, this::updateSizeDisplay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            viewModel.getSelectionData().observe(activity, this::onSelectionChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCleanButtonClick(View view) {
        QQCleanUtils.recordEvent("qq_cleanbtn_clicked");
        Analytics.logEvent("QQclean_clean_clicked");
        // startCheckedClean runs only after the safe-clean phase has finished.
        startClean(this::startCheckedClean);
    }

    public final void showKeepDialogOrExit() {
        // The keep dialog needs the helper's permission and remaining safe-clean junk; otherwise
        // the activity closes at once. The first listener only dismisses, keeping the user on the
        // page; the second dismisses and finishes.
        if (QQCleanHelper.shouldShowKeepDialog() && safeCleanItem != null && viewModel.getSafeCleanJunkSize() > 0) {
            ConfirmDialog dialog = new ConfirmDialog(activity,
                    activity.getString(R.string.qq_dialog_keep_result_title),
                    activity.getString(R.string.qq_dialog_keep_result_sub, new FormatSizeBuilder(viewModel.getSafeCleanJunkSize()).sizeWithUnit),
                    activity.getString(R.string.qq_dialog_keep_result_agree),
                    activity.getString(R.string.qq_dialog_cancel)
            );
            dialog.setButtonListeners(v -> dialog.dismiss(),
                    v -> dismissAndFinish(dialog, v));

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            QQCleanHelper.onKeepDialogShown();
        } else {
            activity.finish();
        }
    }

    public final void startClean(@Nullable Runnable callback) {
        // The button stays enabled but not clickable, so it shows the cleaning label without
        // taking a second tap.
        cleanButton.setText(activity.getString(R.string.cleaning));
        cleanButton.setEnabled(true);
        cleanButton.setClickable(false);

        this.sizeBeforeClean = viewModel.getSelectedJunkSize();
        if (safeCleanItem != null && safeCleanItem.hasSelection()) {
            // A collapsed header is expanded first. The 500 ms wait gives the sub item rows time
            // to get view holders; without one, slideOutItem skips the animation.
            if (safeCleanItem.isExpanded()) {
                cleanSelectedItems(callback);
            } else {
                adapter.expandItem(safeCleanItem);
                handler.postDelayed(() -> {
                    cleanThenRun(callback);
                }, 500);
            }
        } else {
            // With no safe-clean selection, it goes straight to the chat and app phase.
            if (callback != null) {
                callback.run();
            }
        }
    }

    private void startCheckedClean() {
        confirmAndClean();
    }

    public final void confirmAndClean() {
        boolean hasSelected = false;
        for (ChatFileItem chatItem : chatItems) {
            if (chatItem.hasSelection()) {
                hasSelected = true;
                break;
            }
        }
        for (AppFileItem appItem : appItems) {
            if (appItem.hasSelection()) {
                hasSelected = true;
                break;
            }
        }

        // Chat or app selections need confirmation. Without them, only the safe-clean size
        // captured at startClean is reported.
        if (hasSelected) {
            showConfirmDialog(this::finishAllItems);
        } else {
            showCleanResult(sizeBeforeClean);
        }
    }

    private void finishAllItems() {
        for (ChatFileItem chatItem : chatItems) {
            chatItem.clean();
        }
        for (AppFileItem appItem : appItems) {
            appItem.clean();
        }
        // Reports cleanSize, which also includes the safe-clean part counted by updateCleanButton.
        showCleanResult(cleanSize);
    }

    public final void showCleanResult(long size) {
        cleanButton.setText(activity.getString(R.string.clean_uppercase));
        cleanButton.setEnabled(false);
        cleanButton.setClickable(false);

        // Adds to the stored lifetime total and stamps the finish time before the done page opens.
        JunkCleanStore.addTotalCleanedJunkSize(size);
        JunkCleanStore.setQqCleanDoneTime(System.currentTimeMillis());

        FormatSizeBuilder builder = new FormatSizeBuilder(size);
        NotificationHelper.showDonePage(activity, "QQClean", activity.getString(R.string.qq_clean_title),
                activity.getString(R.string.optimized),
                activity.getString(R.string.clean_done_subtitle, builder.sizeWithUnit));
    }

    public final void showConfirmDialog(Runnable runnable) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                activity.getString(R.string.clean_alert_title),
                activity.getString(R.string.clean_alert_tip),
                activity.getString(R.string.clean),
                activity.getString(R.string.cancel));
        confirmDialog.setButtonListeners((View view) -> {
            // The clean runs before dismissal. The other button dismisses and recomputes the
            // button, which startClean left in its cleaning state.
            runnable.run();
            confirmDialog.dismiss();
        }, (View view) -> dismissAndRefresh(confirmDialog, view));

        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void dismissAndFinish(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        activity.finish();
    }

    private void dismissAndRefresh(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        updateCleanButton();
    }

    private void cleanThenRun(@Nullable Runnable callback) {
        cleanSelectedItems(callback);
    }

    public final void cleanSelectedItems(@Nullable Runnable callback) {

        // Each removed sub item starts its slide 60 ms after the previous one.
        long delaid = 0;
        List<SafeCleanSubItem> cleanedSubItems = new ArrayList<>();

        // Walks backwards, so removing an item does not shift the adapter positions of sub items
        // still to be visited.
        int size = safeCleanItem.getSubItems().size() - 1;

        for (int i = size; i >= 0; i--) {
            SafeCleanSubItem subItem = (SafeCleanSubItem) safeCleanItem.getSubItems().get(i);
            // 二级选项里全选
            if (subItem.getCheckState() == 2) {
                int parentIndex = adapter.getSubItemPosition(subItem);
                adapter.removeItemAt(parentIndex);
                subItem.clean();
                cleanedSubItems.add(subItem);
                slideOutItem(parentIndex, delaid, null);
                // With three of four sub items fully checked, the slides start at 0, 60 and 120
                // ms, delaid ends at 180, and removeCleanedItems runs at 580 ms. With all four,
                // the header slides at 300 ms and onCleanFinished runs when its animation ends.
                delaid += 60;
            }
        }

        // 二级选项里全选，顶层选项也必然是全选
        if (cleanedSubItems.size() == safeCleanItem.getSubItems().size()) {
            int parentIndex = adapter.getHeaderPosition(safeCleanItem);
            adapter.removeItemAt(parentIndex);
            safeCleanItem.clean();
            slideOutItem(parentIndex, delaid + 60, () -> onCleanFinished(callback));
        } else {
            // 二级选项里部分选，顶层选项还在
            handler.postDelayed(() -> removeCleanedItems(cleanedSubItems, callback), delaid + 400);
        }

        // Runs right away, while the slide animations are still pending.
        viewModel.cleanSelectedJunk();
    }

    private void removeCleanedItems(List<SafeCleanSubItem> cleanedSubItems, @Nullable Runnable callback) {
        adapter.refreshItems();
        if (safeCleanItem != null) {
            // Keeps the header's sub item list in step with the adapter, and unchecks the header
            // because its remaining sub items are not all selected.
            safeCleanItem.getSubItems().removeAll(cleanedSubItems);
            safeCleanItem.setChecked(false);
        }
        if (callback != null) {
            callback.run();
        }
    }

    private void onCleanFinished(@Nullable Runnable callback) {
        adapter.refreshItems();
        // Clearing the header stops updateCleanButton from counting view model junk, and stops the
        // back press from offering the keep dialog.
        safeCleanItem = null;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Slides out an item from the recyclerView with animation. If provided a callback method, it
     * will be executed when the animation ends.
     *
     * @param itemPosition The position of the item to remove.
     * @param startDelay   The start delay for the slide-out animation.
     * @param endAction    Runs when the animation ends, or at once if the item has no view holder.
     */
    public final void slideOutItem(int itemPosition, long startDelay, @Nullable final Runnable endAction) {

        // A negative position skips both the animation and endAction.
        if (itemPosition < 0) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
        // Off-screen items have no holder, so endAction runs at once to keep the clean chain
        // moving.
        if (viewHolder == null) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        // Slides the row left by a full screen width over 400 ms, after the given delay.
        viewHolder.itemView.animate()
                .translationX(-DimensionUtils.getScreenWidth())
                .setDuration(400)
                .setStartDelay(startDelay)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }).start();
    }

    // Update the TextView to show what size is selected for clean.
    private void updateSizeDisplay(Long size) {

        // A missing value is shown as zero.
        if (size == null) {
            size = 0L;
        }
        FormatSizeBuilder builder = new FormatSizeBuilder(size);
        totalSizeView.setText(builder.sizeValue);
        sizeUnitView.setText(builder.sizeUnit);
    }

    /**
     * The map's contents are not read; any change makes the item states recompute the button.
     */
    private void onSelectionChanged(HashMap map) {
        updateCleanButton();
    }

    // Return to the previous activity.
    private void onNavigateUp(View view) {
        activity.finish();
    }

}
