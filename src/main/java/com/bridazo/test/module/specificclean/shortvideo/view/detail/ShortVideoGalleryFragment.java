/*
 * Shows the short-video entries of one age range in a three-column grid and tracks which are
 * selected. Loading starts once the page is visible and its view exists. loadData filters the view
 * model's items by age on a background task, then posts onDataLoaded to the main thread, which
 * fills the adapter and the selection lists. Item checks, select-all and delete keep selectedItems
 * and selectedSize in step and report hasSelected, allSelected and the formatted size through the
 * callback the hosting activity sets. The public actions do nothing until the view has been
 * created.
 */
package com.bridazo.test.module.specificclean.shortvideo.view.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabevik.max.core.JunkItem;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.TaskRunner;
import com.drabevik.max.core.ShortVideoViewModel;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.ShortVideoAdapter;
import com.drabevik.max.core.SelectionCallback;
import com.drabevik.max.core.ShortVideoItem;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortVideoGalleryFragment extends Fragment {
    /**
     * Age range to show, 0, 1 or 2 as used in loadData. It is read from the arguments set by
     * newInstance and stays 0 without them.
     */
    public int timeType = 0;
    public Activity activity;
    public ShortVideoAdapter adapter;
    /**
     * Kept between calls: toggleSelectAll flips it, and refreshSelectionState reports it without
     * recomputing it.
     */
    public boolean allSelected;
    public ShortVideoViewModel viewModel;
    /**
     * Together with viewReady and the visible hint, this gates loadIfVisible so one load runs per
     * view; onDestroyView resets both flags.
     */
    public boolean loading;

    public boolean viewReady;
    public TextView emptyText;
    /**
     * Posts load results back to the main thread, where the views and lists are changed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public List<ShortVideoItem> items = new ArrayList<>();
    /**
     * Kept in step with each item's selected flag; selectedSize is the sum of their junk item
     * sizes.
     */
    public List<ShortVideoItem> selectedItems = new ArrayList<>();
    public long selectedSize;

    public @Nullable SelectionCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity and later used for the adapter, the string and the toast
        // in deleteSelected.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            timeType = args.getInt("EXTRA_TIME_TYPE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_fragment_gallery_detail_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops results already posted but not yet run, so onDataLoaded does not reach the old
        // views; clearing loading lets the next view load again.
        handler.removeCallbacksAndMessages(null);
        viewReady = false;
        loading = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        emptyText = (TextView) view.findViewById(R.id.nothing_text);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three columns, stacked vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets 6 dp on every side, so neighbouring cells end up 12 dp apart.
                int dp = DimensionUtils.dp(6);
                outRect.top = dp;
                outRect.left = dp;
                outRect.right = dp;
                outRect.bottom = dp;
            }
        });
        adapter = new ShortVideoAdapter(activity);
        adapter.setOnItemCheckedListener((itemInfo) -> onItemChecked(itemInfo));
        recyclerView.setAdapter(adapter);
        // Scoped to this fragment, so each page gets its own view model instance.
        viewModel = ViewModelProviders.of(this).get(ShortVideoViewModel.class);
        // Loads now if the page is already visible; otherwise setUserVisibleHint starts the load
        // later.
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager sets this hint when a page becomes or stops being the current one. A call
        // before the view exists is ignored by loadIfVisible, and onViewCreated picks the load up
        // instead.
        loadIfVisible();
    }

    public void setCallback(@Nullable SelectionCallback callback) {
        this.callback = callback;
    }

    public final void loadIfVisible() {
        boolean visible = getUserVisibleHint();
        // Only onDestroyView clears loading, so each fragment view loads at most once.
        if (visible && viewReady && !loading) {
            loading = true;
            // loadData runs off the main thread and hands its result back through handler.
            TaskRunner.execute(() -> loadData());
        }
    }

    private void loadData() {
        List<JunkItem> junkItems = viewModel.getJunkItems();
        List<ShortVideoItem> loadedItems = new ArrayList<>();
        for (JunkItem item : junkItems) {
            // Age in seconds, taking the item's timestamp as milliseconds. Example: an item 3 days
            // old gives 259200, which is within 604800, so it shows for types 0 and 1 but not for
            // type 2. Type 1 has no lower bound, so it also includes the items of type 0.
            long timestampSeconds = (System.currentTimeMillis() - item.getTimestamp()) / 1000L;
            // 0: within a week, 1: within half a year, 2: older than half a year
            if ((timestampSeconds <= 604800L && timeType == 0)
                    || (timestampSeconds <= 15552000L && timeType == 1)
                    || (timestampSeconds > 15552000L && timeType == 2)) {
                loadedItems.add(new ShortVideoItem(item));
            }
        }
        // Only the finished list crosses to the main thread; items and the adapter are changed
        // there alone.
        handler.post(() -> onDataLoaded(loadedItems));
    }

    private void onDataLoaded(List<ShortVideoItem> loadedItems) {
        // Selection is rebuilt from each item's own selected flag, so items already selected when
        // loaded start out in selectedItems.
        selectedSize = 0L;
        selectedItems.clear();
        for (ShortVideoItem item : loadedItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
                selectedSize += item.getJunkItem().getSize();
            }
        }
        // items is replaced by the result. An empty result leaves adapter and callback untouched;
        // only the empty text is updated.
        items.clear();
        if (loadedItems.size() > 0) {
            items.addAll(loadedItems);
            adapter.setItems(items);
            if (callback != null) {
                int selectedCount = selectedItems.size();
                boolean hasSelected = selectedCount > 0;
                // Example: 2 of 5 selected gives hasSelected true and allSelected false; 5 of 5
                // gives both true.
                allSelected = selectedCount == items.size();
                callback.notifySelectionChanged(hasSelected, allSelected, new FileSizeFormatter(selectedSize).formattedSize);
            }
        }
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void onItemChecked(ShortVideoItem item) {
        // Runs after an item's check state changes in the adapter. Adding skips an item already in
        // the list, and removing skips one not in it, so no size is counted twice; in those cases
        // no callback is sent.
        if (item.isSelected()) {
            if (!selectedItems.contains(item)) {
                if (selectedItems.add(item)) {
                    selectedSize += item.getJunkItem().getSize();
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            if (selectedItems.remove(item)) {
                selectedSize -= item.getJunkItem().getSize();
            } else {
                return;
            }
        }
        updateSelectionState();
    }

    public final void updateSelectionState() {
        if (callback != null) {
            int selectedCount = selectedItems.size();
            boolean hasSelected = selectedCount > 0;
            // With no items, a count of 0 equals the size 0, so allSelected becomes true.
            allSelected = selectedCount == items.size();
            callback.notifySelectionChanged(hasSelected, allSelected, new FileSizeFormatter(selectedSize).formattedSize);
        }
    }

    /**
     * Sends the stored state again when the page becomes current, so the shared buttons show this
     * page's selection.
     */
    public void refreshSelectionState() {
        if (!viewReady) {
            // fragment has not been started
            return;
        }
        if (callback != null) {
            int selectedCount = selectedItems.size();
            boolean hasSelected = selectedCount > 0;
            callback.notifySelectionChanged(hasSelected, allSelected, new FileSizeFormatter(selectedSize).formattedSize);
        }
    }

    public void toggleSelectAll() {
        if (!viewReady) {
            // fragment has not been started
            return;
        }
        selectedSize = 0L;
        selectedItems.clear();
        // Flips the last state: if not all items were selected, every item gets selected;
        // otherwise all are cleared. Example: sizes 10, 20 and 30 with one selected give three
        // selected items and selectedSize 60 after one call.
        allSelected = !allSelected;
        for (ShortVideoItem item : items) {
            item.setSelected(allSelected);
            if (allSelected) {
                selectedSize += item.getJunkItem().getSize();
            }
        }
        if (allSelected) {
            selectedItems.addAll(items);
        }
        // Setting the adapter's items again redraws the check marks just changed on each item.
        adapter.setItems(items);
        if (callback != null) {
            int selectedCount = selectedItems.size();
            boolean hasSelected = selectedCount > 0;
            callback.notifySelectionChanged(hasSelected, allSelected, new FileSizeFormatter(selectedSize).formattedSize);
        }
    }

    public void deleteSelected() {
        if (!viewReady) {
            // fragment has not been started
            return;
        }
        // Built before selectedSize is reset below, so the toast shows the amount just freed.
        String freeUpSpace = activity.getString(R.string.freed_with_size, new FileSizeFormatter(selectedSize)
                .formattedSize);
        List<JunkItem> deletingItems = new ArrayList<>();
        // Items are dropped by their selected flag, and the same junk items are passed to the view
        // model for removal.
        Iterator<ShortVideoItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ShortVideoItem item = iterator.next();
            if (item.isSelected()) {
                deletingItems.add(item.getJunkItem());
                iterator.remove();
            }
        }
        viewModel.removeItems(deletingItems);
        // Adds the freed amount to the store's running total before the size is cleared.
        JunkCleanStore.addTotalCleanedJunkSize(selectedSize);
        selectedItems.clear();
        selectedSize = 0L;
        allSelected = false;
        Toast.makeText(activity, freeUpSpace, Toast.LENGTH_SHORT).show();
        adapter.setItems(items);
        // The empty text is only shown here and never hidden, because deleting can only shrink the
        // list.
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            // Reports no selection; selectedSize is 0 at this point.
            callback.notifySelectionChanged(false, false, new FileSizeFormatter(selectedSize).formattedSize);
        }
    }

    /**
     * The time type goes into the arguments so onCreate reads it again when the fragment is
     * recreated.
     */
    public static ShortVideoGalleryFragment newInstance(int timeType) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_TIME_TYPE", timeType);
        ShortVideoGalleryFragment fragment = new ShortVideoGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
