/*
 * Lists one category of large files (documents, audio or rarely used files, chosen by an int
 * extra) and lets the user open, select and delete them. onCreate reads the type, and initViews
 * wires the toolbar, the delete button and the empty-state views. A BigFilesAdapter is then filled
 * from the BigFilesDataManager singleton, or the empty state is shown. Selection changes flow from
 * the adapter into updateDeleteButton, and a confirmed delete hands the selection to
 * FileDeleteManager, whose callback updates the data manager and the list. An express ad is loaded
 * into the list header on each resume.
 */
package com.bridazo.test.module.bigfiles;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.AdConfig2;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.BigFilesAdapter;
import com.drabevik.max.core.BigFilesDataManager;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.AdLoader4;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.FileDeleteManager;
import com.drabevik.max.core.FileOptionDialog;
import com.drabevik.max.core.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.provider.AppFileProvider;
import com.bridazo.test.view.FlashButton;

import java.io.File;
import java.util.List;

public class BigFilesDetailActivity extends HSAppCompatActivity {
    public ListView listView;
    public BigFilesAdapter adapter;
    public FlashButton deleteButton;

    /**
     * Category code read from the intent: 1 for documents, 2 for audio, 4 for rarely used files.
     * Every switch in this class handles only these three values and does nothing for others.
     */
    public int fileType;
    /**
     * Current express ad. It is replaced on each loadAd and destroyed in onDestroy, and it is null
     * while no ad has been requested.
     */
    public ExpressAdWrapperView adLoader;
    /**
     * List header, inflated only when the type is 4 and the data manager has files. It holds the
     * top message and the ad card, so a null value also means no ad is requested.
     */
    public View headerView;

    public LinearLayout progressLayout;

    public View emptyLayout;
    public ImageView emptyImageView;
    public TextView emptyText;

    /**
     * Passed to the adapter so that every selection change refreshes the delete button's size
     * label and enabled state.
     */
    public BigFilesAdapter.SelectionListener bottomButtonUpdater = () -> onSelectionChanged();

    /**
     * Tapping a row opens a FileOptionDialog for that file, and its open action comes back through
     * openFileCallback to openFile.
     */
    public BigFilesAdapter.ItemClickListener itemActionListener = new BigFilesAdapter.ItemClickListener() {
        @Override
        public void onItemClick(HSCommonFileCache cache) {
            FileOptionDialog dialog = new FileOptionDialog(BigFilesDetailActivity.this);
            dialog.setCache(cache);
            dialog.setOpenFileCallback(openFileCallback);
            dialog.setFileType(fileType);
            showDialog(dialog);
        }
    };

    private void onBackClicked(View view) {
        finish();
    }

    private void onConfirmDelete() {
        deleteFiles();
    }

    private void showDeleteDialog(View anchor) {
        // Confirming the dialog runs deleteFiles on the adapter's current selection.
        DeleteConfirmDialog.ConfirmListener listener = () -> onConfirmDelete();
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this);
        dialog.setConfirmListener(listener);
        dialog.setFileType(fileType);
        showDialog(dialog);
    }

    private void onSelectionChanged() {
        updateDeleteButton();
    }

    public FileOptionDialog.OpenFileCallback openFileCallback = (HSCommonFileCache cache) -> {
        openFile(cache);
    };

    private void openFile(HSCommonFileCache cache) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(cache.getPath());
            Uri uriForFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uriForFile = AppFileProvider.getUriForFile(file);
            } else {
                uriForFile = Uri.fromFile(file);
            }
            intent.setDataAndType(uriForFile, BigFilesDataManager.getInstance().getMimeType(cache));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.big_files_system_no_supported), Toast.LENGTH_LONG).show();
            Analytics.logEvent("BigFile_OpenFailToast_Viewed");
        }
    }

    /**
     * Requests an express ad into the ad card inside the given view and does nothing when
     * AdConfig2 reports ads disabled. Any earlier ad is destroyed first, so repeated resumes keep
     * at most one live ad.
     */
    public final void loadAd(View view) {
        if (!AdConfig2.getInstance().isEnabled()) {
            return;
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        AdAnalytics.logRequest("BigFileDetail");
        adLoader = AdLoader4.loadExpressAd(this, "BigFileDetail", (ViewGroup) view.findViewById(R.id.big_files_detail_ad_card), new ExpressAdWrapperView.ExpressAdInteractionListener() {
            @Override
            public void onAdShown() {
                Analytics.logEvent("MoreSpace_DetailPage_ad_Viewed", "WhichFunc", "bigfile");
            }

            @Override
            public void onAdClicked() {
                // release is called on click while the field keeps its reference, so destroy still
                // runs later in onDestroy or in the next loadAd.
                adLoader.release();
                Analytics.logEvent("MoreSpace_DetailPage_ad_Clicked", "WhichFunc", "bigfile");
            }

        });
    }

    /**
     * Labels the button with the formatted total of the selected sizes and enables it only when
     * that total is above zero, so selecting only zero-byte files keeps it disabled. Example: two
     * selected files of 3 MB and 2 MB give a label built from 5 MB and an enabled button.
     */
    public final void updateDeleteButton() {
        long fileSize = adapter.getSelectedSize();
        FileSizeFormatter formatter = new FileSizeFormatter(fileSize);
        deleteButton.setText(getString(R.string.delete_uppercase) + " " + formatter.formatted);
        if (fileSize == 0) {
            deleteButton.setEnabled(false);
            deleteButton.setSelected(false);
            deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
            // setElevation exists only from Lollipop on, so older devices return here with the
            // background and state already set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(DimensionUtils.dp2px(4));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setSelected(true);
            deleteButton.setBackgroundResource(R.drawable.button_custom_4dp);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            deleteButton.setElevation(0);
        }
    }

    /**
     * Sends the adapter's current selection to FileDeleteManager. The callback shows the progress
     * layout when deletion starts and hides it on success or failure.
     */
    public final void deleteFiles() {
        FileDeleteManager.DeleteCallback callback = new FileDeleteManager.DeleteCallback() {

            @Override
            public void onDeleteSuccess(List<HSCommonFileCache> failedToDeleteList, long deletedTotalSize) {
                // Failed files are unchecked by path first, which keeps them out of
                // getSelectedItems. The toast total, the data manager removal and removeSelected
                // below then cover only the files that were deleted. Example: if A (10 MB), B (20
                // MB) and C (5 MB) are selected and B fails, the toast shows 15 MB and B stays
                // listed.
                for (HSCommonFileCache cache : failedToDeleteList) {
                    adapter.checkedMap.put(cache.getPath(), false);
                }
                long size = sumFileSize(adapter.getSelectedItems());
                FileSizeFormatter formatter = new FileSizeFormatter(size);
                Toast.makeText(BigFilesDetailActivity.this.getApplicationContext(), getString(R.string.big_files_delete_message, formatter.formatted), Toast.LENGTH_LONG).show();

                progressLayout.setVisibility(View.INVISIBLE);

                // Drops the deleted files from the data manager's list for this category, reading
                // the selection before removeSelected runs.
                switch (fileType) {
                    case 1:
                        BigFilesDataManager.getInstance().deleteDocuments(adapter.getSelectedItems());
                        break;
                    case 2:
                        BigFilesDataManager.getInstance().deleteAudios(adapter.getSelectedItems());
                        break;
                    case 4:
                        BigFilesDataManager.getInstance().deleteRarelyUsed(adapter.getSelectedItems());
                        break;
                    default:
                        break;
                }
                adapter.removeSelected();
                // Once the list is emptied, the same empty state as in onCreate is shown, and the
                // bottom bar and any header, with its ad, are hidden.
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }
                    switch (fileType) {
                        case 1:
                            emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this, R.drawable.big_files_documents_empty_icon));
                            emptyText.setText(R.string.not_find_document);
                            break;
                        case 2:
                            emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this, R.drawable.big_files_audio_empty_icon));
                            emptyText.setText(R.string.not_find_audio);
                            break;
                        case 4:
                            emptyImageView.setImageDrawable(ContextCompat.getDrawable(BigFilesDetailActivity.this, R.drawable.big_files_rarely_files_empty_icon));
                            emptyText.setText(R.string.not_find_file);
                            break;
                        default:
                            break;

                    }
                }
            }

            @Override
            public void onDeleteFailed(int errorCode, String errorMsg) {
                progressLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDeleteProgress(int progress, int total, HSCommonFileCache cache) {
            }

            @Override
            public void onDeleteStart() {
                progressLayout.setVisibility(View.VISIBLE);
            }

        };

        FileDeleteManager.getInstance().delete(adapter.getSelectedItems(), callback);
    }

    /**
     * Must run after setContentView, since it looks up every view by id. The delete button starts
     * disabled with a zero-size label until the adapter reports a selection.
     */
    public final void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
        switch (fileType) {
            case 1:
                toolbar.setTitle(getString(R.string.big_files_documents_files));
                break;
            case 2:
                toolbar.setTitle(getString(R.string.big_files_audio_files));
                break;
            case 4:
                toolbar.setTitle(getString(R.string.big_files_rarely_used_files));
                break;
            default:
                break;
        }

        progressLayout = (LinearLayout) findViewById(R.id.big_files_describe_progressbar_vg);
        listView = (ListView) findViewById(R.id.big_files_describe_lv);
        deleteButton = (FlashButton) findViewById(R.id.big_files_describe_lv_bottom_btn);
        deleteButton.setTypeface(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF);
        deleteButton.setText(getString(R.string.delete_uppercase) + " " + new FileSizeFormatter(0).formatted);
        deleteButton.setOnClickListener(view -> showDeleteDialog(view));
        deleteButton.setEnabled(false);
        deleteButton.setSelected(false);
        deleteButton.setBackgroundResource(R.drawable.shape_disable_button_backgound);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deleteButton.setElevation(0);
        }

        emptyLayout = findViewById(R.id.big_files_empty_layout);
        emptyImageView = (ImageView) findViewById(R.id.big_files_empty_layout_image_view);
        emptyText = (TextView) findViewById(R.id.data_monitor_empty_content_text);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files_detail);

        // A missing extra defaults to 2, the audio category.
        fileType = getIntent().getIntExtra("EXTRA_BIG_FILES_TYPE", 2);

        initViews();

        this.adapter = new BigFilesAdapter(this,
                fileType,
                itemActionListener,
                bottomButtonUpdater);
        // The header is added only for a non-empty rarely-used list, and before setAdapter, which
        // ListView requires on older Android versions.
        boolean isEmpty = BigFilesDataManager.getInstance().isEmpty(fileType);
        if (!isEmpty && fileType == 4) {
            headerView = LayoutInflater.from(this).inflate(R.layout.big_files_detail_list_header_item, null);
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(adapter);

        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_button_layout).setVisibility(View.GONE);
            switch (fileType) {
                case 1:
                    emptyImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.big_files_documents_empty_icon));
                    emptyText.setText(R.string.not_find_document);
                    break;
                case 2:
                    emptyImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.big_files_audio_empty_icon));
                    emptyText.setText(R.string.not_find_audio);
                    break;
                case 4:
                    emptyImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.big_files_rarely_files_empty_icon));
                    emptyText.setText(R.string.not_find_file);
                    break;
            }
        } else {
            switch (fileType) {
                case 1:
                    adapter.setItems(BigFilesDataManager.getInstance().getDocumentFiles());
                    break;
                case 2:
                    adapter.setItems(BigFilesDataManager.getInstance().getAudioFiles());
                    break;
                case 4:
                    adapter.setItems(BigFilesDataManager.getInstance().getRarelyUsedFiles());

                    // headerView is non-null here because this branch and the header inflation
                    // share the same condition: the list is not empty and the type is 4.
                    headerView.findViewById(R.id.big_files_detail_top_message).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad so that it does not outlive the activity.
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a non-empty rarely-used list has a header, so only that case requests an ad, and it
        // requests again on every resume.
        if (headerView != null) {
            loadAd(headerView);
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Adds up getSize() of every entry in the given list; the caller passes the selected items. An
     * empty list gives 0.
     */
    public final long sumFileSize(List<HSCommonFileCache> failedDeleteList) {
        long totalSize = 0;
        for (HSCommonFileCache file : failedDeleteList) {
            totalSize += file.getSize();
        }
        return totalSize;
    }
}
