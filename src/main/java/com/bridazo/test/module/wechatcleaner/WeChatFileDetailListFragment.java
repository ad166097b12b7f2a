/*
 * Lists the WeChat files of one category and one age bucket, both read from the arguments that
 * newInstance sets, and tracks the page's selection. Loading is lazy: it starts only when the page
 * is visible and its views exist, filters the category's files on a pool thread, then rebuilds
 * items and the selection on the handler. selectedItems and selectedSize must stay in step with
 * each file's checked flag. Check events, toggleSelectAll and deleteSelected each update them and
 * then report the count, the all-selected flag and the formatted size to the listener the hosting
 * activity installs.
 */
package com.bridazo.test.module.wechatcleaner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cn.FileSelectionListener;
import com.drabevik.max.cn.FileSize;
import com.drabevik.max.cn.JunkCleanUtils;
import com.drabevik.max.cn.OnFileCheckListener;
import com.drabevik.max.cn.ThreadPoolProvider;
import com.drabevik.max.cn.WeChatCleanManager;
import com.drabevik.max.cn.WeChatFile;
import com.drabevik.max.cn.WeChatFileAdapter;
import com.drabevik.max.cn.WeChatFileCategory;
import com.drabevik.max.cn.WeChatFileFilter;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeChatFileDetailListFragment extends Fragment {

    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    private static final String EXTRA_TIME_TYPE = "EXTRA_TIME_TYPE";

    private List<WeChatFile> items = new ArrayList<>();
    private List<WeChatFile> selectedItems = new ArrayList<>();

    private Context context;
    private TextView emptyText;
    private int timeType;
    private int dataType;
    private WeChatFileAdapter adapter;
    private Handler handler = new Handler();
    /**
     * The sum of getSize over selectedItems, adjusted on each check event, toggle, reload and
     * delete.
     */
    private long selectedSize;
    private FileSelectionListener selectionListener;

    /**
     * viewCreated stops public commands and late load results from touching views that don't
     * exist. dataLoaded limits loading to once per view lifetime.
     */
    private boolean viewCreated;
    private boolean dataLoaded;

    private boolean allSelected;

    /**
     * The types go into the arguments bundle, so a fragment recreated by the system gets the same
     * category and age bucket back in onCreate.
     */
    public static WeChatFileDetailListFragment newInstance(int dataType, int timeType) {
        WeChatFileDetailListFragment fragment = new WeChatFileDetailListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DATA_TYPE, dataType);
        args.putInt(EXTRA_TIME_TYPE, timeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt(EXTRA_DATA_TYPE);
            timeType = bundle.getInt(EXTRA_TIME_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, because the fragment framework
        // attaches the returned view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_we_chat_file_detail_list, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WeChatFileAdapter(context, dataType);
        adapter.setOnItemCheckListener(new OnFileCheckListener() {
            @Override
            public void onCheckChanged(WeChatFile wrapper) {
                // Repeated events are ignored: checking a file already selected, or unchecking one
                // not in the list, returns early without notifying. For example, checking files of
                // sizes 2 and 3 gives selectedSize 5, and unchecking the first leaves 3.
                if (wrapper.isChecked()) {
                    if (selectedItems.contains(wrapper)) {
                        return;
                    }
                    if (selectedItems.add(wrapper)) {
                        selectedSize += wrapper.getSize();
                    } else {
                        return;
                    }
                } else {
                    if (!selectedItems.remove(wrapper)) {
                        return;
                    } else {
                        selectedSize -= wrapper.getSize();
                    }
                }

                updateSelection();
            }
        });
        recyclerView.setAdapter(adapter);
        emptyText = root.findViewById(R.id.nothing_text);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending load results are dropped and both flags reset, so a later onViewCreated loads
        // again into the new views.
        handler.removeCallbacksAndMessages(null);
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        loadDataIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as pages come into view. A page whose views aren't created yet
        // loads nothing until onViewCreated.
        loadDataIfVisible();
    }

    // Loads the files once, when the page is both visible and has its views.
    private void loadDataIfVisible() {
        if (getUserVisibleHint() && viewCreated && !dataLoaded) {
            // The flag is set before the task starts, so a second visibility call can't start a
            // second load.
            dataLoaded = true;

            ThreadPoolProvider.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final List<WeChatFile> files = WeChatFileFilter.filterByTime(
                            ((WeChatFileCategory) WeChatCleanManager.getInstance().getCategories().get(dataType)).getFiles(),
                            timeType);
                    // The selection is rebuilt from each file's checked flag on the main thread.
                    // Views are updated only in the posted runnable.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The background task may post after the view was destroyed; its
                            // result is then dropped.
                            if (!viewCreated) {
                                return;
                            }
                            selectedSize = 0;
                            selectedItems.clear();
                            for (WeChatFile wrapper : files) {
                                if (wrapper.isChecked()) {
                                    selectedItems.add(wrapper);
                                    selectedSize += wrapper.getSize();
                                }
                            }
                            // An empty result leaves items as they were and doesn't notify the
                            // listener; only the empty text is updated.
                            if (files.size() > 0) {
                                items.clear();
                                items.addAll(files);
                                adapter.setData(items);
                                if (selectionListener != null) {
                                    int size = selectedItems.size();
                                    // For example, 4 files that are all pre-checked give
                                    // allSelected true, so the bar offers to unselect all.
                                    allSelected = size == items.size();
                                    selectionListener.onSelectionChanged(size > 0, allSelected, new FileSize(selectedSize).sizeString);
                                }
                            }
                            emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            });
        }
    }

    private void updateSelection() {
        if (selectionListener != null) {
            int size = selectedItems.size();
            allSelected = (size == items.size());
            selectionListener.onSelectionChanged(size > 0, allSelected, new FileSize(selectedSize).sizeString);
        }
    }

    /**
     * Re-sends the cached state without recomputing it. The activity calls this when the page
     * becomes current.
     */
    public void refreshSelectionState() {
        if (!viewCreated) {
            return;
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size() > 0, allSelected, new FileSize(selectedSize).sizeString);
        }
    }

    public void toggleSelectAll() {
        if (!viewCreated) {
            return;
        }
        selectedSize = 0;
        selectedItems.clear();
        // The flag is flipped rather than read from the checkbox, so it relies on allSelected
        // matching the bar. For example, selecting all of files sized 1, 2 and 4 gives
        // selectedSize 7 and three selected items, while unselecting leaves both empty.
        allSelected = !allSelected;
        for (WeChatFile wrapper : items) {
            wrapper.setChecked(allSelected);
            if (allSelected) {
                selectedSize += wrapper.getSize();
            }
        }

        if (allSelected) {
            selectedItems.addAll(items);
        }
        // Passing the list again makes the adapter redraw every row with its new checked flag.
        adapter.setData(items);

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size() > 0, allSelected, new FileSize(selectedSize).sizeString);
        }
    }

    public void setSelectionListener(FileSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void deleteSelected() {
        if (!viewCreated) {
            return;
        }
        // Built before selectedSize is reset, so the toast reports the amount being freed.
        String freedMessage = context.getString(R.string.freed_with_size, new FileSize(selectedSize).sizeString);

        // The iterator lets checked rows be removed while walking the list; they are the same set
        // that selectedItems holds.
        Iterator<WeChatFile> iterator = items.iterator();
        while (iterator.hasNext()) {
            WeChatFile item = iterator.next();
            if (item.isChecked()) {
                iterator.remove();
            }
        }

        ((WeChatFileCategory) WeChatCleanManager.getInstance().getCategories().get(dataType)).removeFiles(-999, selectedItems);

        // The freed size is added to the app's cleaned total before the selection is cleared.
        JunkCleanUtils.addCleanedSize(selectedSize);

        selectedItems.clear();
        selectedSize = 0;
        allSelected = false;

        Toast.makeText(context, freedMessage, Toast.LENGTH_SHORT).show();
        adapter.setData(items);
        if (items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }

        if (selectionListener != null) {
            // Reporting an empty selection disables the clean button and unchecks the select-all
            // box in the activity.
            selectionListener.onSelectionChanged(false, false, new FileSize(selectedSize).sizeString);
        }
    }
}
