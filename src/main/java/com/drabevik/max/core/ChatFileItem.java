package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.R;

import java.util.List;

/**
 * A row of the QQ clean list for one kind of QQ's files (chat pictures: 0 group, 1 chat), with
 * its size and a check box selecting all its files for the clean.
 */
public class ChatFileItem extends AbstractFlexibleItem<QQRowViewHolder> {

    private static final int[] TITLES = {R.string.qq_type_group_chat, R.string.qq_type_chat, R.string.qq_type_received_files,
            R.string.qq_type_voice, R.string.qq_type_videos, R.string.qq_type_saved_pictures};

    public final int type;
    protected final QQCleanViewModel viewModel;

    public ChatFileItem(AppCompatActivity activity, int type) {
        this.type = type;
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
    }

    public boolean hasSelection() {
        return viewModel.isTypeSelected(type) && viewModel.getTypeSize(type) > 0;
    }

    public long getSelectedSize() {
        return viewModel.isTypeSelected(type) ? viewModel.getTypeSize(type) : 0;
    }

    /** Deletes the selected files. */
    public void clean() {
        if (viewModel.isTypeSelected(type)) {
            viewModel.cleanType(type);
        }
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
        holder.title.setText(TITLES[type]);
        holder.size.setText(new FormatSizeBuilder(viewModel.getTypeSize(type)).sizeWithUnit);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(viewModel.isTypeSelected(type));
        holder.checkBox.setEnabled(viewModel.getTypeSize(type) > 0);
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> viewModel.setTypeSelected(type, isChecked));
        holder.itemView.setOnClickListener(v -> holder.checkBox.toggle());
    }
}
