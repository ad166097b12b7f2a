package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/**
 * A section title row of a clean list.
 */
public class SectionTitleItem extends AbstractFlexibleItem<SectionTitleItem.ViewHolder> {

    public final int titleRes;

    public SectionTitleItem(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.specific_clean_qq_item_section;
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.title.setText(titleRes);
    }

    public static class ViewHolder extends ItemViewHolder {
        public final TextView title;

        public ViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            title = view.findViewById(R.id.title);
        }
    }
}
