/*
 * Shows the files of one time range for a WeChatGalleryDetailFragment tab, drawn in a three-column
 * grid by WeChatFileAdapter. loadIfVisible starts loadFiles in the background, and the posted
 * result goes through showFiles into files and the adapter. Item taps arrive in
 * onItemSelectionChanged, while the parent calls toggleSelectAll and deleteSelected. Each of these
 * updates selectedFiles, selectedSize and allSelected together, then reports them through
 * selectionListener, which drives the parent's buttons.
 */
package com.bridazo.test.module.specificclean.wxclean;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.ScanConfig;
import com.drabevik.max.core.SelectionListener;
import com.drabevik.max.core.TaskRunner;
import com.drabevik.max.core.WeChatFile;
import com.drabevik.max.core.WeChatFileAdapter;
import com.drabevik.max.core.WeChatImageCleaner;
import com.drabevik.max.core.WeChatVideoCleaner;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One time-range page of files. Loading is lazy, done once per view when the page is both visible
 * and has a view. selectedFiles and selectedSize (sum of file sizes) must be kept in step.
 */
public class WeChatGalleryDetailListFragment extends Fragment {
    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    private static final String EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE";
    private static final String EXTRA_TIME_TYPE = "EXTRA_TIME_TYPE";

    public Context context;
    public WeChatFileAdapter adapter;

    public int dataType = 1;
    public int fileType = 102;
    public int timeType = 0;

    /**
     * loaded makes the load happen only once per view. viewCreated blocks the public actions until
     * adapter and emptyView exist.
     */
    public boolean loaded;
    public boolean viewCreated;
    public long selectedSize;
    /**
     * Cached: recomputed by showFiles and notifySelection, flipped by toggleSelectAll, reset by
     * deleteSelected, and read unchanged by notifySelectionChanged.
     */
    public boolean allSelected;
    /**
     * Bound to the main looper, so results posted from the background load run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public TextView emptyView;

    public List<WeChatFile> files = new ArrayList<>();
    public List<WeChatFile> selectedFiles = new ArrayList<>();

    @Nullable
    public SelectionListener selectionListener;

    public static WeChatGalleryDetailListFragment newInstance(int dataType, int fileType, int timeType) {
        WeChatGalleryDetailListFragment fragment = new WeChatGalleryDetailListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_TYPE, dataType);
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        bundle.putInt(EXTRA_TIME_TYPE, timeType);
        fragment.setArguments(bundle);

        return fragment;
    }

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
            dataType = args.getInt(EXTRA_DATA_TYPE, 1);
            fileType = args.getInt(EXTRA_FILE_TYPE, 102);
            timeType = args.getInt(EXTRA_TIME_TYPE, 0);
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

        // Resetting loaded makes the next view load again. Removing callbacks drops a pending
        // showFiles that would touch the old adapter and emptyView.
        viewCreated = false;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        emptyView = view.findViewById(R.id.nothing_text);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 6dp on every side of each cell, so neighbouring cells end up 12dp apart.
                int padding = DimensionUtils.dp(6);
                outRect.top = padding;
                outRect.left = padding;
                outRect.right = padding;
                outRect.bottom = padding;
            }
        });

        adapter = new WeChatFileAdapter(context, dataType);
        adapter.setOnSelectionChangeListener(this::onItemSelectionChanged);
        recyclerView.setAdapter(adapter);

        // Runs after adapter and emptyView exist, because the load ends in showFiles, which uses
        // both. If the page is not visible yet, setUserVisibleHint starts the load later.
        loadIfVisible();
    }

    private void onItemSelectionChanged(WeChatFile file) {
        if (file.isSelected()) {
            // The contains check and the result of remove stop a size from being counted twice
            // when the same change is reported again; the listener hears only real changes.
            if (!selectedFiles.contains(file)) {
                if (selectedFiles.add(file)) {
                    selectedSize += file.getSize();

                    notifySelection();
                }
            }
        } else {
            if (selectedFiles.remove(file)) {
                selectedSize -= file.getSize();

                notifySelection();
            }
        }
    }

    /**
     * Runs on a background thread through TaskRunner; the selection and showFiles are posted back
     * to the UI.
     */
    private void loadFiles() {
        List<WeChatFile> files;

        List<CleanItemSource> cleanItemSources = ScanConfig.getInstance().getItemSources();
        CleanItemSource source = cleanItemSources.get(dataType);

        if (source instanceof WeChatImageCleaner) {
            // For the image source, 102 takes the other-files snapshot and every other code the
            // image snapshot. For the video source, 100 takes chat videos and every other code
            // user-made ones.
            if (fileType == 102) {
                files = ((WeChatImageCleaner) source).snapshotOtherFiles();
            } else {
                files = ((WeChatImageCleaner) source).snapshotImageFiles();
            }
        } else if (source instanceof WeChatVideoCleaner) {
            if (fileType == 100) {
                files = ((WeChatVideoCleaner) source).getChatVideoFiles();
            } else {
                files = ((WeChatVideoCleaner) source).getUserMadeVideoFiles();
            }
        } else {
            files = source.getFiles();
        }

        List<WeChatFile> filteredFiles;
        // dataType 4 is filtered by file type as well as time range; every other type only by time
        // range.
        if (dataType == 4) {
            filteredFiles = CleanerUtils.filterByFileAndTime(files, fileType, timeType);
        } else {
            filteredFiles = CleanerUtils.filterByTime(files, timeType);
        }

        long size = 0;
        List<WeChatFile> selected = new ArrayList<>();
        // Files already flagged keep their selection. For example, two flagged files of 1 MB and 3
        // MB give a selectedSize of 4 MB.
        for (WeChatFile file : filteredFiles) {
            if (file.isSelected()) {
                selected.add(file);

                size += file.getSize();
            }
        }

        final long finalSize = size;
        // Item callbacks and button actions also run on the main thread, so posting keeps every
        // write to the selection fields on one thread.
        handler.post(() -> {
            selectedSize = finalSize;
            selectedFiles.clear();
            selectedFiles.addAll(selected);
            showFiles(filteredFiles);
        });
    }

    private void showFiles(List<WeChatFile> files) {
        // Files replace the previous list, so a reload for a recreated view adds no duplicates. An
        // empty result never calls the listener, so the buttons keep their previous state.
        this.files.clear();
        if (files.size() > 0) {
            this.files.addAll(files);
            adapter.setFiles(this.files);
            if (selectionListener != null) {
                // True only when every file is selected, e.g. 4 files with 4 selected.
                boolean allSelected = (selectedFiles.size() == this.files.size());
                this.allSelected = allSelected;
                selectionListener.onSelectionChanged(selectedFiles.size() > 0, allSelected, new FileSizeFormatter(selectedSize).text);
            }
        }

        if (this.files.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the parent when this page becomes current. It reports cached state without
     * recomputing it and does nothing before the view exists.
     */
    public void notifySelectionChanged() {
        if (!viewCreated) {
            return;
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedFiles.size() > 0, allSelected, new FileSizeFormatter(selectedSize).text);
        }
    }

    public void setSelectionListener(@Nullable SelectionListener listener) {
        selectionListener = listener;
    }

    public final void notifySelection() {
        if (selectionListener != null) {
            // Recomputed on each change: with 5 files, selecting the fifth makes it true, and
            // clearing any one makes it false.
            boolean allSelected = (selectedFiles.size() == files.size());
            this.allSelected = allSelected;

            selectionListener.onSelectionChanged(selectedFiles.size() > 0, allSelected, new FileSizeFormatter(selectedSize).text);
        }
    }

    public void toggleSelectAll() {
        if (!viewCreated) {
            return;
        }

        // The selection is rebuilt from scratch, so a partial selection becomes a full one and a
        // full one becomes empty. For example, files of 1, 2 and 3 MB with one selected:
        // allSelected goes from false to true and selectedSize becomes 6 MB.
        selectedSize = 0;
        selectedFiles.clear();
        allSelected = !allSelected;

        for (WeChatFile file : files) {
            file.setSelected(allSelected);

            if (allSelected) {
                selectedSize += file.getSize();
            }
        }

        if (allSelected) {
            selectedFiles.addAll(files);
        }
        // Sending the list again lets the adapter redraw the new selection flags.
        adapter.setFiles(files);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedFiles.size() > 0, allSelected, new FileSizeFormatter(selectedSize).text);
        }
    }

    public void deleteSelected() {
        if (!viewCreated) {
            return;
        }

        // Built before the reset below, because it needs the size of what is about to be removed.
        String message = context.getString(R.string.freed_with_size, new FileSizeFormatter(selectedSize).text);

        // Removes by each file's own flag, which item taps and toggleSelectAll keep in line with
        // selectedFiles.
        Iterator<WeChatFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            WeChatFile file = iterator.next();
            if (file.isSelected()) {
                iterator.remove();
            }
        }

        CleanItemSource source = ScanConfig.getInstance().getItemSources().get(dataType);
        // The source deletes the files themselves; this page only trims its own list.
        source.deleteFiles(fileType, selectedFiles);
        JunkCleanStore.addTotalCleanedJunkSize(selectedSize);

        selectedFiles.clear();
        selectedSize = 0;
        allSelected = false;

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        adapter.setFiles(files);
        // Only the empty case changes the empty text here; a non-empty list leaves it as showFiles
        // set it.
        if (files.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(false, false, new FileSizeFormatter(selectedSize).text);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager calls this as the page becomes current or leaves. It can arrive before the
        // view exists, in which case the call in onViewCreated starts the load.
        super.setUserVisibleHint(isVisibleToUser);

        loadIfVisible();
    }

    public final void loadIfVisible() {
        if (getUserVisibleHint() && viewCreated && !loaded) {
            // Set before the task starts, so a second call from the other trigger starts no second
            // load.
            loaded = true;
            TaskRunner.runInBackground(this::loadFiles);
        }
    }

    public List<WeChatFile> getSelectedFiles() {
        // Returns the field itself, so the caller sees later changes to the selection.
        return selectedFiles;
    }
}
