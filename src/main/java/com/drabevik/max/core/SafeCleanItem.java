package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "safe clean" group of the QQ clean list: a header over the junk kinds, with one check box
 * for all of them. Clicking the row expands or collapses the kinds.
 */
public class SafeCleanItem extends AbstractFlexibleItem<QQRowViewHolder> {

    public final String title;
    public final String subTitle;
    private final QQCleanViewModel viewModel;
    private final List<SafeCleanSubItem> subItems = new ArrayList<>();
    private boolean expanded;

    public SafeCleanItem(AppCompatActivity activity, String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
        viewModel = ViewModelProviders.of(activity).get(QQCleanViewModel.class);
    }

    public void addSubItem(SafeCleanSubItem subItem) {
        subItems.add(subItem);
    }

    @Override
    public List<SafeCleanSubItem> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Some junk kind is selected. */
    public boolean hasSelection() {
        for (SafeCleanSubItem subItem : subItems) {
            if (subItem.getCheckState() == 2) {
                return true;
            }
        }
        return false;
    }

    /** Selects or clears every junk kind. */
    public void setChecked(boolean checked) {
        for (SafeCleanSubItem subItem : subItems) {
            viewModel.setJunkSelected(subItem.key, checked);
        }
    }

    /** The junk of every kind has been cleaned with its rows. */
    public void clean() {
        subItems.clear();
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
        holder.title.setText(title);
        holder.size.setText(new FormatSizeBuilder(viewModel.getSafeCleanJunkSize()).sizeWithUnit);
        holder.icon.setImageResource(R.drawable.specific_clean_ic_color_dustbin);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(hasSelection());
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            setChecked(isChecked);
            adapter.notifyDataSetChanged();
        });
        holder.itemView.setOnClickListener(v -> {
            int index = adapter.indexOf(this);
            if (adapter.isExpanded(index)) {
                adapter.collapse(index);
            } else {
                adapter.expand(index);
            }
            expanded = adapter.isExpanded(index);
        });
    }
}
