/*
 * Shows large videos (type 0) or images (type 5) from the BigFilesDataManager singleton in a
 * three-column grid, with a select-all toggle and a size-labelled delete button. onCreate picks
 * the data list, empty-state art, title and delete action by type, then connects the adapter's
 * selection listener to the button and the select-all icon. Selected videos are passed to
 * FileDeleteManager after a DeleteConfirmDialog, while selected images go through
 * adapter.removeSelected after a ConfirmDialog. onResume re-syncs the image list and selection
 * with the data manager, and onDestroy clears the manager's data.
 */
package com.bridazo.test.module.bigfiles;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.drabevik.max.core.BigFilesImageAdapter;
import com.drabevik.max.core.BigFilesDataManager;
import com.drabevik.max.core.ConfirmDialog;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.DeletingDialog;
import com.drabevik.max.core.FileDeleteManager;
import com.drabevik.max.core.FileSizeFormatter;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class BigFilesImageDetailActivity extends HSAppCompatActivity {
    public BigFilesImageAdapter adapter;
    /**
     * 0 for videos and 5 for images. It stays 0 when there is no intent or no extra.
     */
    public int fileType;
    public ViewGroup emptyLayout;
    public TextView deleteTextView;
    public RelativeLayout progressLayout;
    public AppCompatImageView selectAllView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files_image_detail);
        if (getIntent() != null) {
            fileType = getIntent().getIntExtra("EXTRA_BIG_FILES_TYPE", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteTextView = (TextView) findViewById(R.id.delete_text_view);
        // The delete button starts gray and unclickable, and only the selection listener enables
        // it.
        deleteTextView.setBackgroundResource(R.drawable.shape_gray_button_bg);
        deleteTextView.setClickable(false);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        emptyLayout = (ViewGroup) findViewById(R.id.empty_layout);

        AppCompatImageView imageView = findViewById(R.id.empty_view);
        TextView textView = findViewById(R.id.data_monitor_empty_content_text);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The two types differ in empty icon, title, label string, data list and delete path.
        if (fileType == 0) {
            imageView.setBackgroundResource(R.drawable.big_files_video_empty_icon);
            textView.setText(R.string.not_find_video);
            getSupportActionBar().setTitle(R.string.big_files_video_files);
            deleteTextView.setText(getString(R.string.select_video_size, "0B"));
            adapter = new BigFilesImageAdapter(this, BigFilesDataManager.getInstance().getVideoFiles(), fileType);
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelectedImages();
                }
            });
            // With no files the method returns here, so the adapter is never attached, no
            // selection listener is set and selectAllView stays unassigned.
            if (BigFilesDataManager.getInstance().getVideoFiles().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        } else if (fileType == 5) {
            imageView.setBackgroundResource(R.drawable.big_files_image_empty_icon);
            textView.setText(R.string.not_find_image);
            getSupportActionBar().setTitle(R.string.big_files_photo_files);

            adapter = new BigFilesImageAdapter(this, BigFilesDataManager.getInstance().getImageFiles(), fileType);
            deleteTextView.setText(getString(R.string.select_image_size, "0B"));
            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteImageDialog();
                }
            });
            if (BigFilesDataManager.getInstance().getImageFiles().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }

        }
        recyclerView.setAdapter(adapter);
        // Recomputes the selected total on each change. The label shows the formatted size, the
        // select-all icon mirrors isAllSelected, and the button is clickable only when the total
        // is above zero. Example: selecting a 40 MB and a 10 MB video gives a label built from 50
        // MB and a clickable button, while selecting only zero-byte files leaves it gray.
        adapter.setSelectionListener(new BigFilesImageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                long size = 0;
                List<HSCommonFileCache> selectedImages = adapter.getSelectedItems();
                for (HSCommonFileCache cache : selectedImages) {
                    size += cache.getSize();
                }

                if (fileType == 0) {
                    deleteTextView.setText(getString(R.string.select_video_size, new FileSizeFormatter(size).formatted));
                } else if (fileType == 5) {
                    deleteTextView.setText(getString(R.string.select_image_size, new FileSizeFormatter(size).formatted));
                }
                if (BigFilesImageDetailActivity.this.adapter.isAllSelected()) {
                    selectAllView.setSelected(true);
                } else {
                    selectAllView.setSelected(false);
                }
                if (size == 0) {
                    BigFilesImageDetailActivity.this.deleteTextView.setBackgroundResource(R.drawable.shape_gray_button_bg);
                    BigFilesImageDetailActivity.this.deleteTextView.setClickable(false);
                } else {
                    BigFilesImageDetailActivity.this.deleteTextView.setBackgroundResource(R.drawable.button_custom);
                    BigFilesImageDetailActivity.this.deleteTextView.setClickable(true);
                }
            }
        });
        selectAllView = (AppCompatImageView) findViewById(R.id.select_all_view);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state, kept in step by the listener above, decides whether a
                // tap clears or selects everything.
                if (selectAllView.isSelected()) {
                    adapter.deselectAll();
                } else {
                    adapter.selectAll();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The shared manager's data is cleared whenever this screen is destroyed, before
        // super.onDestroy runs.
        BigFilesDataManager.getInstance().clear();
        super.onDestroy();
    }

    /**
     * The confirm handler shows the progress layout, then posts the removal to the layout's queue
     * so it runs after the current click handling returns. Afterwards it hides the layout again
     * and checks for the empty state.
     */
    public final void showDeleteImageDialog() {
        final ConfirmDialog deleteDialog = new ConfirmDialog(this, getString(R.string.delete_image), getString(R.string.recycle_bin_warning_describe));
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeSelected();
                        progressLayout.setVisibility(View.GONE);

                        updateEmptyState();
                    }
                });
            }
        });

        showDialog(deleteDialog);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the image type is reconciled. An empty manager list shows the empty state, a size
        // mismatch reloads the whole list, and otherwise only the selection is copied from the
        // manager. Example: if the adapter holds 12 images and the manager holds 10, setItems
        // reloads the 10.
        if (fileType == 5) {
            if (BigFilesDataManager.getInstance().getImageFiles().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (adapter.getItems().size() != BigFilesDataManager.getInstance().getImageFiles().size()) {
                adapter.setItems(BigFilesDataManager.getInstance().getImageFiles());
                return;
            }
            this.adapter.updateSelected(BigFilesDataManager.getInstance().getSelectedImages());
        }
    }

    /**
     * Only ever shows the empty layout; nothing in this class hides it again.
     */
    public final void updateEmptyState() {
        if (this.adapter.getItems().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Confirming starts FileDeleteManager on the current selection. Its callback owns a
     * non-cancelable DeletingDialog, shown at start and followed by dismissCurrentDialog when
     * deletion succeeds or fails.
     */
    public final void deleteSelectedImages() {

        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(this);
        deleteDialog.setConfirmListener(new DeleteConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                FileDeleteManager.DeleteCallback callback = new FileDeleteManager.DeleteCallback() {
                    // Created in the initializer, so each deletion run gets its own progress
                    // dialog.
                    public AlertDialog progressDialog;

                    {
                        this.progressDialog = new DeletingDialog(BigFilesImageDetailActivity.this);
                    }


                    @Override
                    public void onDeleteSuccess(List<HSCommonFileCache> failedToDeleteList, long deletedTotalSize) {

                        // Each callback returns early once the activity is finishing, so no
                        // dialog, toast or adapter work touches a closing screen.
                        if (BigFilesImageDetailActivity.this.isFinishing()) {
                            return;
                        }

                        dismissCurrentDialog();
                        long size = 0;
                        List<HSCommonFileCache> selectedImages = adapter.getSelectedItems();
                        // Deleted files are the selection minus the failures, matched through
                        // removeAll. Only these are summed for the toast and removed from the data
                        // manager before the adapter refreshes. Example: if 100, 50 and 30 MB
                        // videos are selected and the 50 MB one fails, the toast shows 130 MB.
                        List<HSCommonFileCache> deletedImages = new ArrayList<>(selectedImages);
                        if (failedToDeleteList != null) {
                            deletedImages.removeAll(failedToDeleteList);
                        }
                        for (HSCommonFileCache cache : deletedImages) {
                            size += cache.getSize();
                        }
                        Toast.makeText(BigFilesImageDetailActivity.this.getApplicationContext(), getString(R.string.big_files_delete_message, new FileSizeFormatter(size).formatted), Toast.LENGTH_LONG).show();
                        BigFilesDataManager.getInstance().removeImages(deletedImages);
                        adapter.refresh();
                        updateEmptyState();
                    }

                    @Override
                    public void onDeleteFailed(int errorCode, String errorMsg) {
                        if (BigFilesImageDetailActivity.this.isFinishing()) {
                            return;
                        }
                        dismissCurrentDialog();
                    }

                    @Override
                    public void onDeleteProgress(int progress, int total, HSCommonFileCache cache) {


                    }

                    @Override
                    public void onDeleteStart() {
                        if (BigFilesImageDetailActivity.this.isFinishing()) {
                            return;
                        }
                        progressDialog.setCancelable(false);
                        BigFilesImageDetailActivity.this.showDialog(progressDialog);
                    }
                };

                FileDeleteManager.getInstance().delete(adapter.getSelectedItems(), callback);
            }
        });
        deleteDialog.setFileType(fileType);
        deleteDialog.setCanceledOnTouchOutside(false);

        showDialog(deleteDialog);
    }

}
