/*
 * Lists the files of one category and one age range and tracks which are selected. Loading starts
 * once the page is visible and its view exists. loadData fetches the category's files from the
 * item source, filters them by age and sums the selected ones on a background task. It then posts
 * the results to the main thread, where onDataLoaded fills the list and adapter. Item checks,
 * select-all and delete keep selectedItems and selectedSize in step and report them through the
 * callback set by the hosting activity. Deletion hands the selected files to the same item source.
 */
package com.bridazo.test.module.specificclean.wxclean;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabevik.max.core.ScanConfig;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.WeChatFile;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.TaskRunner;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.SelectionCallback;
import com.drabevik.max.core.WeChatFileAdapter;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeChatFileDetailListFragment extends Fragment {
    /**
     * dataType is the category used to look up the item source, and timeType is the age filter
     * passed to CleanerUtils. Both come from the arguments set by newInstance and are 0 without
     * them.
     */
    public int dataType;
    public int timeType;
    public Context context;
    /**
     * loading and viewReady, together with the visible hint, gate loadIfVisible; onDestroyView
     * resets both.
     */
    public boolean loading;
    public boolean viewReady;
    public WeChatFileAdapter adapter;
    public TextView emptyText;
    public List<WeChatFile> items = new ArrayList<>();
    public List<WeChatFile> selectedItems = new ArrayList<>();
    /**
     * Sum of getSize over selectedItems, updated by every change to that list.
     */
    public long selectedSize;
    public boolean allSelected;
    public SelectionCallback callback;

    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dataType = args.getInt("EXTRA_DATA_TYPE");
            timeType = args.getInt("EXTRA_TIME_TYPE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_wx_fragment_file_detail_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops results posted but not yet run, so onDataLoaded does not reach the destroyed
        // views; clearing loading allows a fresh load for the next view.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WeChatFileAdapter(context);
        adapter.setOnItemCheckedListener((itemInfo) -> onItemChecked(itemInfo));
        recyclerView.setAdapter(adapter);
        // Loads now if the page is visible; otherwise setUserVisibleHint starts the load when the
        // page becomes current.
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager sets this hint on page changes; a call before the view exists is handled later
        // by onViewCreated.
        loadIfVisible();
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public final void loadIfVisible() {
        boolean visible = getUserVisibleHint();
        if (visible && viewReady && !loading) {
            // loading is cleared only when the view is destroyed, so each view loads once.
            loading = true;
            TaskRunner.execute(() -> loadData());
        }
    }

    private void loadData() {
        List<WeChatFile> weChatFiles = ((CleanItemSource) ScanConfig.getInstance().getItemSources().get(dataType)).getFiles();
        // CleanerUtils applies the age filter for timeType to the category's full file list.
        List<WeChatFile> filteredWeChatFiles = CleanerUtils.getFilesByTimeType(weChatFiles, timeType);
        // Selection and size are worked out here, off the main thread. Example: three filtered
        // files, two of them selected with sizes 100 and 50, give two selected entries and a size
        // of 150.
        long loadedSize = 0L;
        List<WeChatFile> loadedSelected = new ArrayList<>();
        for (WeChatFile item : filteredWeChatFiles) {
            if (item.isSelected()) {
                loadedSelected.add(item);
                loadedSize += item.getSize();
            }
        }
        final long finalSize = loadedSize;
        // selectedItems and selectedSize are set before onDataLoaded runs, because it reads them
        // to report the selection.
        handler.post(() -> {
            selectedItems.clear();
            selectedItems.addAll(loadedSelected);
            selectedSize = finalSize;
            onDataLoaded(filteredWeChatFiles);
        });
    }

    private void onDataLoaded(List<WeChatFile> loadedItems) {
        // An empty result leaves the buttons as they were; only the empty text changes.
        items.clear();
        if (loadedItems.size() > 0) {
            items.addAll(loadedItems);
            adapter.setItems(items);
            if (callback != null) {
                int selectedCount = selectedItems.size();
                boolean hasSelected = selectedCount > 0;
                // Example: with 2 of 3 selected, hasSelected is true and allSelected is false.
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

    private void onItemChecked(WeChatFile item) {
        // Called when an item's check changes. An item already counted is not added twice, and
        // unchecking an item not in the list changes nothing; neither case sends a callback.
        if (item.isSelected()) {
            if (!selectedItems.contains(item)) {
                if (selectedItems.add(item)) {
                    selectedSize += item.getSize();
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            if (selectedItems.remove(item)) {
                selectedSize -= item.getSize();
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
            // Recomputed from the counts; with an empty list, 0 equals 0 and allSelected becomes
            // true.
            allSelected = selectedCount == items.size();
            callback.notifySelectionChanged(hasSelected, allSelected, new FileSizeFormatter(selectedSize).formattedSize);
        }
    }

    /**
     * Sends the stored allSelected and counts again, so the shared buttons show this page after a
     * tab switch.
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
        // Flips the last state: select all if not all were selected, otherwise clear all. Example:
        // files of 10, 20 and 30 give selectedSize 60 when selecting all and 0 when clearing.
        allSelected = !allSelected;
        for (WeChatFile item : items) {
            item.setSelected(allSelected);
            if (allSelected) {
                selectedSize += item.getSize();
            }
        }
        if (allSelected) {
            selectedItems.addAll(items);
        }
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
        // Built before selectedSize is reset, so the toast states the amount being freed.
        String freeUpSpace = context.getString(R.string.freed_with_size, new FileSizeFormatter(selectedSize)
                .formattedSize);
        // The list drops items by their selected flag, while the item source below receives
        // selectedItems.
        Iterator<WeChatFile> iterator = items.iterator();
        while (iterator.hasNext()) {
            WeChatFile item = iterator.next();
            if (item.isSelected()) {
                iterator.remove();
            }
        }
        CleanItemSource itemSource = (CleanItemSource) ScanConfig.getInstance().getItemSources().get(dataType);
        // selectedItems is passed here before it is cleared a few steps later.
        itemSource.deleteFiles(-999, selectedItems);
        // Adds the freed amount to the store's running total before the size is reset.
        JunkCleanStore.addTotalCleanedJunkSize(selectedSize);
        selectedItems.clear();
        selectedSize = 0L;
        allSelected = false;
        Toast.makeText(context, freeUpSpace, Toast.LENGTH_SHORT).show();
        adapter.setItems(items);
        // The empty text is only shown here, since deleting can only shrink the list.
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            // Reports no selection, with the size just reset to 0.
            callback.notifySelectionChanged(false, false, new FileSizeFormatter(selectedSize).formattedSize);
        }
    }

    /**
     * Both numbers go into the arguments so onCreate reads them again after the fragment is
     * recreated.
     */
    public static WeChatFileDetailListFragment newInstance(int dataType, int timeType) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_DATA_TYPE", dataType);
        args.putInt("EXTRA_TIME_TYPE", timeType);
        WeChatFileDetailListFragment fragment = new WeChatFileDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
