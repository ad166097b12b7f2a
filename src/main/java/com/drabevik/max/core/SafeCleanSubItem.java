package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.R;

import java.util.List;

/**
 * One junk kind ("Cache", "Image Cache", "Junk", "Video Cache") of the QQ safe-clean group.
 * Check state: 2 selected, 0 not.
 */
public class SafeCleanSubItem extends AbstractFlexibleItem<QQRowViewHolder> {

    public final int titleRes;
    public final int iconRes;
    public final String key;
    private final QQCleanViewModel viewModel;
    private SafeCleanItem header;

    public SafeCleanSubItem(AppCompatActivity activity, int titleRes, int iconRes, String key) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.key = key;
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
    }

    public void setHeader(SafeCleanItem header) {
        this.header = header;
    }

    public SafeCleanItem getHeader() {
        return header;
    }

    public int getCheckState() {
        return viewModel.isJunkSelected(key) && viewModel.getJunkSize(key) > 0 ? 2 : 0;
    }

    /** Deletes this kind of junk. */
    public void clean() {
        viewModel.cleanJunk(key);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_qq_item_row;
    }

    @Override
    public QQRowViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new QQRowViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, QQRowViewHolder holder, int position, List payloads) {
        holder.title.setText(titleRes);
        holder.icon.setImageResource(iconRes);
        holder.size.setText(new FormatSizeBuilder(viewModel.getJunkSize(key)).sizeWithUnit);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(viewModel.isJunkSelected(key));
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            viewModel.setJunkSelected(key, isChecked);
            adapter.notifyDataSetChanged();
        });
    }
}
