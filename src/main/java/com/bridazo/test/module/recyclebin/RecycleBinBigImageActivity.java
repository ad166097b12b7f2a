/*
 * Shows the files of one recycle-bin directory as swipeable full-screen pages and lets the user
 * restore or permanently delete the page on screen. The pager adapter, the page listener and both
 * buttons share the mutable files list and the current position. Each removal edits the list first
 * and then notifies the adapter, whose override also refreshes the "n/total" title. Both the back
 * key and the toolbar arrow leave through finishWithResult, which reports in the result intent
 * whether anything was restored or deleted.
 */
package com.bridazo.test.module.recyclebin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.core.DeleteConfirmDialog;
import com.drabevik.max.core.ImageFragmentFactory;
import com.drabevik.max.core.RecoverConfirmDialog;
import com.drabevik.max.core.RecycleBinUtils;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.R;
import com.bridazo.test.module.photomanager.PhotoManagerViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecycleBinBigImageActivity extends HSAppCompatActivity {

    /**
     * Pages in pager order. The recover and delete actions remove entries from it, so its size is
     * always the page count.
     */
    private List<File> files;
    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Index of the page on screen, seeded from the launching intent and then kept current by the
     * page listener. Both buttons act on files.get(position).
     */
    private int position;
    /**
     * Becomes true after the first restore or delete and is never reset, so the caller learns
     * whether the bin changed at all.
     */
    private boolean hasChanges;

    @Override
    public final int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        // Back takes the same exit as the toolbar arrow, so the caller gets RESULT_OK with the
        // change flag rather than the default canceled result.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin_big_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white, null));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        position = getIntent().getIntExtra("INTENT_EXTRA_POSITION", 0);
        File dir = new File(getIntent().getStringExtra("INTENT_EXTRA_FILE_DIR_PATH"));
        // Arrays.asList is fixed-size, so the listing is copied into an ArrayList to allow remove.
        // The intent's position is used as an index into this order.
        files = new ArrayList<>(Arrays.asList(dir.listFiles()));
        PhotoManagerViewPager viewPager = (PhotoManagerViewPager) findViewById(R.id.photo_viewpager);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragmentFactory.newFragment(files.get(position).getPath());
            }

            // Forces every page to be rebuilt after the file list changes
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public void notifyDataSetChanged() {
                // The super call comes first so the pages are rebuilt, and then the title shows
                // the new count. For example, removing one of 5 files while on page 3 shows "3/4".
                super.notifyDataSetChanged();
                updateTitle();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that the buttons and the title act on the page that is now on screen.
                RecycleBinBigImageActivity.this.position = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(position);
        // The title is also set directly here rather than left only to the page listener.
        updateTitle();

        Button recoverBtn = (Button) findViewById(R.id.recycle_bin_recover_button);
        Button deleteBtn = (Button) findViewById(R.id.recycle_bin_delete_button);
        recoverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Photo_RecycleBin_RecoverBotton_Clicked");
                // The file leaves the list and is restored before any dialog appears. When the
                // dialog is shown, its confirm only closes the screen once nothing is left;
                // otherwise a toast reports success and the same empty check runs.
                hasChanges = true;
                File image = files.get(position);
                files.remove(image);
                RecycleBinUtils.restoreFromRecycleBin(image);

                if (RecycleBinUtils.shouldShowRecoverDialog()) {
                    RecoverConfirmDialog recoverConfirmDialog = new RecoverConfirmDialog(RecycleBinBigImageActivity.this, getString(R.string.recover_image_title), getString(R.string.recover_current_image));
                    recoverConfirmDialog.setConfirmListener(new RecoverConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (files.size() == 0) {
                                finishWithResult();
                            }
                        }
                    });
                    showDialog(recoverConfirmDialog);
                } else {
                    Toast.makeText(RecycleBinBigImageActivity.this, R.string.recover_success, Toast.LENGTH_SHORT).show();
                    if (files.size() == 0) {
                        finishWithResult();
                    }
                }
                // This runs right after the dialog or toast is shown, not after confirmation, so
                // the pages are rebuilt at once.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed until this dialog is confirmed.
                DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(RecycleBinBigImageActivity.this, getString(R.string.delete_current_image), getString(R.string.delete_image_forever));
                deleteConfirmDialog.setConfirmListener(new DeleteConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        hasChanges = true;
                        File image = files.get(position);
                        files.remove(image);
                        // The file is deleted from storage instead of being restored. finish()
                        // does not end this method, so the adapter is still notified after an
                        // empty list closes the screen.
                        image.delete();
                        if (files.size() == 0) {
                            finishWithResult();
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
                showDialog(deleteConfirmDialog);
            }
        });
    }

    private void updateTitle() {
        // The count is one-based for display: position 0 with 4 files reads "1/4".
        getSupportActionBar().setTitle((position + 1) + "/" + files.size());
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result code is always RESULT_OK, so the caller tells whether anything changed only
        // by this boolean extra.
        intent.putExtra("INTENT_RESULT", hasChanges);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
