package com.bridazo.test.module.specificclean.wxclean.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.CleanItemSource;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.ScanConfig;

/**
 * The WeChat scan result: the junk files (cleaned with one button) and the size of each file
 * category, with the total at the top.
 */
public class WeChatDetailActivity extends HSAppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WeChatDetailActivity.class));
    }

    private TextView totalSizeText;
    private TextView junkSizeText;
    private Button cleanButton;
    private ViewGroup categoryContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        totalSizeText = findViewById(R.id.we_chat_total_size);
        junkSizeText = findViewById(R.id.we_chat_junk_size);
        cleanButton = findViewById(R.id.we_chat_clean_button);
        categoryContainer = findViewById(R.id.we_chat_category_container);
        cleanButton.setOnClickListener(this::onCleanClicked);
        CleanerUtils.markUsed();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    private void onCleanClicked(View view) {
        long size = ScanConfig.getInstance().getAppWorker().getJunkSize();
        ScanConfig.getInstance().getAppWorker().clean();
        JunkCleanStore.setWxCleanDoneTime(System.currentTimeMillis());
        Toast.makeText(this, getString(R.string.we_chat_cleaned, new FileSizeFormatter(size).sizeText), Toast.LENGTH_LONG).show();
        updateViews();
    }

    private void updateViews() {
        long junkSize = ScanConfig.getInstance().getAppWorker().getJunkSize();
        long total = junkSize;
        junkSizeText.setText(new FileSizeFormatter(junkSize).sizeText);
        cleanButton.setEnabled(junkSize > 0);
        categoryContainer.removeAllViews();
        SparseArray<CleanItemSource> workers = ScanConfig.getInstance().getFileWorkers();
        for (int i = 0; i < workers.size(); i++) {
            CleanItemSource worker = workers.valueAt(i);
            long size = worker.getSize();
            total += size;
            View row = LayoutInflater.from(this).inflate(R.layout.specific_clean_wx_item_category, categoryContainer, false);
            ((TextView) row.findViewById(R.id.we_chat_category_title)).setText(worker.getTitle());
            ((TextView) row.findViewById(R.id.we_chat_category_size)).setText(new FileSizeFormatter(size).sizeText);
            row.setOnClickListener(v -> worker.onItemClick(this));
            categoryContainer.addView(row);
        }
        totalSizeText.setText(new FileSizeFormatter(total).sizeText);
    }
}
