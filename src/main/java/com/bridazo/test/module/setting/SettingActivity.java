/*
 * Settings screen that lists the setting items supplied by a shared provider and also holds two
 * hidden test buttons for Tinker hot patching. onCreate styles the toolbar, fills the adapter
 * once, and puts each hidden button behind its own ten-tap gate. onResume re-notifies the adapter
 * so the rows redraw after the screen returns, and onDestroy passes the destroy call on to each
 * item the adapter holds.
 */
package com.bridazo.test.module.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.drabevik.max.core.BaseToolbarActivity;
import com.drabevik.max.core.SettingAdapter;
import com.drabevik.max.core.SettingItem;
import com.drabevik.max.core.SettingsGroupProvider;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.Logger;
import com.bridazo.test.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.tinker.TinkerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseToolbarActivity {
    /**
     * Kept so that onResume and onDestroy reach the same adapter and items built in onCreate.
     */
    private SettingAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_primary));
        toolbar.setTitle(getString(R.string.setting_title));
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_black, null);
        // SRC_ATOP recolors the black back arrow in the title's white color while keeping the
        // arrow's shape.
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SettingsGroupProvider manager = SettingsGroupProvider.getInstance();
        List<SettingItem> items = new ArrayList<>();
        // itemSource may be unset, in which case the list stays empty.
        if (manager.itemSource != null) {
            items.addAll(manager.itemSource.getItems());
        }
        // An empty list is turned into null, so the adapter receives either at least one item or
        // null.
        if (items.size() <= 0) {
            items = null;
        }
        adapter = new SettingAdapter(this, items);
        recyclerView = (RecyclerView) findViewById(R.id.setting_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Hidden test trigger: ten taps within two seconds
        findViewById(R.id.test_tinker_alpha_btn).setOnClickListener(new View.OnClickListener() {
            // Holds the times of the last ten taps, oldest first. Each listener has its own array,
            // so taps on one button do not count toward the other.
            long[] mClickTime = new long[10];
            @Override
            public void onClick(View view) {
                // Every entry shifts one slot left, dropping the oldest, and now goes into the
                // last slot, so slot 0 holds the tap nine taps earlier or the initial zero. For
                // example, taps every 200 ms from 1000 to 2800 leave slot 0 at 1000, which is not
                // below 2800 - 2000 = 800, so the gate passes.
                System.arraycopy(mClickTime, 1, mClickTime, 0, mClickTime.length - 1);
                mClickTime[mClickTime.length - 1] = SystemClock.uptimeMillis();
                if (mClickTime[0] < (SystemClock.uptimeMillis() - 2000) || mClickTime.length != 10) {
                    return;
                }
                // The patch is read from patch.apk at the root of external storage. The log line
                // records whether that file exists, along with the base and new Tinker ids, before
                // the patch is applied.
                File patchFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch.apk");
                Logger.log("patch exists = " + patchFile.exists() + "\nBase Tinker Id = " + TinkerManager.getTinkerId() + "\npatch id = " + TinkerManager.getNewTinkerId());
                Beta.applyTinkerPatch(getApplicationContext(), Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch.apk");
                // The listener is assigned after the apply call through a field on Beta, and every
                // trigger replaces it.
                Beta.betaPatchListener = new BetaPatchListener() {
                    @Override
                    public void onPatchReceived(String path) {
                        // The toasts report the patch path and each download and apply outcome,
                        // while download progress and rollback are ignored.
                        Toast.makeText(SettingActivity.this, "补丁下载地址" + path,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadReceived(long savedLength, long totalLength) {
                    }

                    @Override
                    public void onDownloadSuccess(String patchFilePath) {
                        Toast.makeText(SettingActivity.this, "补丁下载成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadFailure(String msg) {
                        Toast.makeText(SettingActivity.this, "补丁下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onApplySuccess(String msg) {
                        Toast.makeText(SettingActivity.this, "补丁应用成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onApplyFailure(String msg) {
                        Toast.makeText(SettingActivity.this, "补丁应用失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPatchRollback() {

                    }
                };
            }
        });

        findViewById(R.id.test_tinker_alpha_btn_from_bugly).setOnClickListener(new View.OnClickListener() {
            long[] mClickTime = new long[10];
            @Override
            public void onClick(View view) {
                System.arraycopy(mClickTime, 1, mClickTime, 0, mClickTime.length - 1);
                mClickTime[mClickTime.length - 1] = SystemClock.uptimeMillis();
                // Same ten-taps-within-two-seconds gate as above; once it passes, Beta is asked to
                // check for an upgrade.
                if (mClickTime[0] < (SystemClock.uptimeMillis() - 2000) || mClickTime.length != 10) {
                    return;
                }
                Beta.checkUpgrade();
            }
        });
    }

    @Override
    protected final void applyStatusBarColor() {
        // Overrides the base activity's hook with this screen's own status bar color.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.setting_statue_bar));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SettingAdapter settingAdapter = adapter;
        if (settingAdapter.items.size() > 0) {
            // Forwards the destroy call to every item the adapter holds.
            for (SettingItem item : settingAdapter.items) {
                item.onDestroy();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and only closes the screen. Every
        // other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on every return, so item state that changed while the screen was hidden
        // shows up.
        adapter.notifyDataSetChanged();
    }


}
