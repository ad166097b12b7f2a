/*
 * Runs one tab of the gallery screen: three time-range pages of a single file type, plus clean,
 * export and select-all buttons that act on whichever page is current. Each
 * WeChatGalleryDetailListFragment page reports selection changes through the listener set in
 * createListFragment, and updateButtons turns those reports into button text and enabled state.
 * Delete and export go through confirm dialogs. The delete confirm calls the current page's
 * deleteSelected, while the export confirm copies that page's selected files on a background
 * thread and posts progress back through handler.
 */
package com.bridazo.test.module.specificclean.wxclean;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.ExportDialog;
import com.drabevik.max.core.FileShareHelper;
import com.drabevik.max.core.TabPagerAdapter;
import com.drabevik.max.core.TaskRunner;
import com.drabevik.max.core.ThemeUtils;
import com.drabevik.max.core.WeChatFile;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatGalleryDetailFragment extends Fragment {
    private static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    private static final String EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE";

    /**
     * Set in onAttach; the host must be an HSAppCompatActivity or the cast there throws.
     */
    public HSAppCompatActivity activity;

    public Button exportButton;
    public Button cleanButton;
    public Button selectAllButton;

    public int dataType = 1;
    public int fileType = 102;
    /**
     * Kept in a field so it outlives onDestroyView; onViewCreated only fills it when empty, so a
     * recreated view reuses the same three page instances.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public int currentPage;

    /**
     * Created on the thread that builds the fragment. Export progress is posted here from the
     * background task, and onDestroyView drops anything still queued.
     */
    public Handler handler = new Handler();

    public static WeChatGalleryDetailFragment newInstance(int dataType, int fileType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_TYPE, dataType);
        bundle.putInt(EXTRA_FILE_TYPE, fileType);

        WeChatGalleryDetailFragment fragment = new WeChatGalleryDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (HSAppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the defaults 1 and 102 stay, matching the activity's default image
            // tab.
            dataType = args.getInt(EXTRA_DATA_TYPE, 1);
            fileType = args.getInt(EXTRA_FILE_TYPE, 102);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.specific_clean_fragment_gallery_detail, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        cleanButton = view.findViewById(R.id.cleanButton);
        exportButton = view.findViewById(R.id.exportButton);
        selectAllButton = view.findViewById(R.id.selectAllButton);

        TextView tipView = view.findViewById(R.id.tipView);
        tipView.setText(getTipText(fileType));

        // Page order matches the titles below: time type 0 is the seven-day page, 1 the half-year
        // page and 2 the earlier page.
        if (fragments.isEmpty()) {
            fragments.add(createListFragment(dataType, fileType, 0));
            fragments.add(createListFragment(dataType, fileType, 1));
            fragments.add(createListFragment(dataType, fileType, 2));
        }

        String[] titles = new String[]{
                activity.getString(R.string.category_seven_days),
                activity.getString(R.string.category_half_of_year),
                activity.getString(R.string.category_early)
        };

        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
        // With three pages the limit is 2, so no page is torn down while another is shown, and
        // each keeps its loaded list and selection.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every button handler reads currentPage to find its target. The refresh that
                // follows makes the buttons show the new page's selection instead of the old
                // one's.
                currentPage = position;

                WeChatGalleryDetailListFragment fragment = (WeChatGalleryDetailListFragment) fragments.get(currentPage);
                fragment.notifySelectionChanged();
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // dataType 4 has no export, and its clean button uses the clean string instead of the
        // delete one.
        if (dataType == 4) {
            exportButton.setVisibility(View.GONE);
            cleanButton.setText(R.string.clean);
        }

        exportButton.setOnClickListener(this::onExportClicked);
        cleanButton.setOnClickListener(this::onCleanClicked);
        selectAllButton.setOnClickListener(this::onSelectAllClicked);
    }

    private void onExportClicked(View b) {
        String witch;
        String videoType = "Video";

        // Only dataType 1 logs as Picture; 0 and any other value log as Video.
        if (dataType == 1) {
            witch = "Picture";
        } else {
            witch = videoType;
        }

        Analytics.logEventWithParam("WeChatCleaner_Export", "witch", witch);

        showExportDialog();
    }

    private void onCleanClicked(View b) {
        Analytics.logEvent("WeChatCleaner_CleanButton_Clicked");

        showDeleteDialog();
    }

    private void onSelectAllClicked(View b) {
        WeChatGalleryDetailListFragment fragment = (WeChatGalleryDetailListFragment) fragments.get(currentPage);
        fragment.toggleSelectAll();
    }

    @NonNull
    public final Fragment createListFragment(int dataType, int fileType, int timeType) {
        WeChatGalleryDetailListFragment fragment = WeChatGalleryDetailListFragment.newInstance(dataType, fileType, timeType);
        // The lambda captures this method's dataType argument rather than the field; the caller
        // passes the field, so both agree.
        fragment.setSelectionListener((selected, allSelected, selectedSizeText) -> {
            updateButtons(dataType, selected, allSelected, selectedSizeText);
        });

        return fragment;
    }

    /**
     * Maps the six file-type codes the activity uses to their tip strings; any other code gives an
     * empty tip.
     */
    public final String getTipText(int type) {
        switch (type) {
            case 100:
                return activity.getString(R.string.clean_tip_video_chat);
            case 101:
                return activity.getString(R.string.clean_tip_video_user_made);
            case 102:
                return activity.getString(R.string.clean_tip_image_thumbnail);
            case 103:
                return activity.getString(R.string.clean_tip_image_big);
            case 104:
                return activity.getString(R.string.clean_tip_emoji_browse_collect);
            case 105:
                return activity.getString(R.string.clean_tip_emoji_download);

            default:
                return "";
        }
    }

    private void updateButtons(int dataType, boolean selected, boolean allSelected, String selectedSizeText) {
        // Clean, and export below, are enabled only while the current page has a selection; the
        // size text arrives already formatted by the page.
        cleanButton.setEnabled(selected);
        if (selected) {
            cleanButton.setText(activity.getString(
                    dataType == 4 ? R.string.clean_with_size : R.string.delete_with_size, // 表情包的按钮系统文本
                    selectedSizeText));
        } else {
            cleanButton.setText(dataType == 4 ? R.string.clean : R.string.delete);
        }

        // Export is hidden for dataType 4, so its state is left alone there.
        if (dataType != 4) {
            exportButton.setEnabled(selected);
            exportButton.setTextColor(selected ? ThemeUtils.getThemeColor(activity) : ContextCompat.getColor(activity, R.color.black_50_transparent));
        }

        selectAllButton.setText(allSelected ? R.string.we_chat_un_select_all : R.string.we_chat_select_all);
        selectAllButton.setSelected(allSelected);
    }

    public final void showDeleteDialog() {
        String tip;
        // File types 104 and 105 get their own warning; all others share the generic file warning.
        if (fileType == 104) {
            tip = activity.getString(R.string.clean_alert_tip_browse_collect_emoji);
        } else if (fileType == 105) {
            tip = activity.getString(R.string.clean_alert_tip_download_emoji);
        } else {
            tip = activity.getString(R.string.clean_alert_tip_file);
        }

        DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity,
                activity.getString(R.string.delete_alert_title),
                tip,
                activity.getString(R.string.clean),
                activity.getString(R.string.cancel));

        dialog.setButtons(this::onDeleteConfirmed, this::onDeleteCancelled);
        // Touching outside cannot close the dialog, so it ends only through its confirm or cancel
        // button, each of which dismisses it through the activity.
        dialog.setCanceledOnTouchOutside(false);

        activity.showDialog(dialog);
    }

    private void onDeleteConfirmed(View b) {
        // Acts on the page that is current when confirm is pressed; that page then updates the
        // buttons itself through its listener.
        WeChatGalleryDetailListFragment fragment = (WeChatGalleryDetailListFragment) fragments.get(currentPage);
        fragment.deleteSelected();

        activity.dismissCurrentDialog();
    }

    private void onDeleteCancelled(View b) {
        activity.dismissCurrentDialog();
    }

    public final void showExportDialog() {
        // Only dataType 1 gets the image title and text; every other value gets the video ones.
        boolean isImage = (dataType == 1);

        String title = activity.getString(isImage ? R.string.export_image_title : R.string.export_video_title);
        String content = activity.getString(isImage ? R.string.export_image_content : R.string.export_video_content);

        ExportDialog dialog = new ExportDialog(activity, title, content);
        // On Android the separator is "/", giving "/DCIM/WeChatExport".
        dialog.setExportPath(File.separator + Environment.DIRECTORY_DCIM + File.separator + "WeChatExport");
        dialog.setButtons(b -> onExportConfirmed(dialog, b), b -> onExportCancelled(dialog, b));
        dialog.setCanceledOnTouchOutside(false);

        activity.showDialog(dialog);
    }

    private void onExportConfirmed(ExportDialog dialog, View b) {
        WeChatGalleryDetailListFragment fragment = (WeChatGalleryDetailListFragment) fragments.get(currentPage);
        // This is the page's own selection list, not a copy, and its size is fixed in count before
        // the loop starts.
        List<WeChatFile> files = fragment.getSelectedFiles();

        int count = files.size();

        // The copies run off the UI thread, and each file's progress is posted to handler so the
        // dialog is only touched on its own thread. With nothing selected the loop posts nothing.
        TaskRunner.runInBackground(() -> {
            for (int i = 0; i < count; i++) {
                String path = files.get(i).getPath();
                CleanerUtils.exportFile(path, dataType);

                // Holds the loop index, not a percent; updateExportProgress converts it.
                int percent = i;
                handler.post(() -> updateExportProgress(percent, count, dialog));
            }
        });
    }

    private void updateExportProgress(int index, int count, ExportDialog dialog) {
        // Integer division: with count 3, indexes 0, 1 and 2 give 33, 66 and 100. Since (count -
        // 1) * 100 / count stays under 100, only the last file reaches 100.
        int percent = (index + 1) * 100 / count;
        dialog.setProgress(percent);

        // The success toast and the opening of the export directory happen once, after the last
        // file; the dialog is not dismissed here.
        if (percent == 100) {
            Toast.makeText(activity, activity.getString(R.string.export_success), Toast.LENGTH_SHORT).show();

            String path = CleanerUtils.getExportDirectory();
            if (!TextUtils.isEmpty(path)) {
                FileShareHelper fileShareHelper = new FileShareHelper(activity.getApplicationContext());
                fileShareHelper.openFile(path);
            }
        }
    }

    private void onExportCancelled(ExportDialog dialog, View b) {
        // Clears the activity's record of the current dialog, then closes the dialog itself.
        activity.dismissCurrentDialog();
        dialog.dismiss();
    }
}
