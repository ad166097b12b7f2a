package com.drabevik.max.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the battery saver's app list (type 1 user apps, type 2 system apps): its title row
 * with the section's app rows beneath it, inside the section's own view.
 */
public class BatteryDetailAdapter extends AbstractFlexibleItem<BatteryDetailAdapter.SectionViewHolder>
        implements ItemController<BatteryDetailAdapter.SectionViewHolder> {

    public final Activity activity;
    public final int type;
    public boolean expanded;
    public final BatteryDetailCallback callback;
    public final List<BatteryAppItem> items = new ArrayList<>();
    private ItemAdapter<BatteryAppItem> rowsAdapter;

    public BatteryDetailAdapter(Activity activity, int type, boolean expanded, BatteryDetailCallback callback) {
        this.activity = activity;
        this.type = type;
        this.expanded = expanded;
        this.callback = callback;
    }

    public void addItem(BatteryAppItem item) {
        items.add(item);
    }

    public List<BatteryAppItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    /** Redraws the rows after a check changed. */
    public void refresh() {
        if (rowsAdapter != null) {
            rowsAdapter.refresh();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.battery_list_section_layout;
    }

    @Override
    public SectionViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new SectionViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, SectionViewHolder holder, int position, List payloads) {
        int selected = 0;
        for (BatteryAppItem item : items) {
            if (item.isSelected()) {
                selected++;
            }
        }
        holder.titleView.setText(activity.getString(type == 1 ? R.string.battery_section_user_apps : R.string.battery_section_system_apps, selected, items.size()));
        rowsAdapter = new ItemAdapter<>(items);
        holder.rowsView.setAdapter(rowsAdapter);
        holder.rowsView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.titleView.setOnClickListener(v -> {
            expanded = !expanded;
            holder.rowsView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        });
    }

    public static class SectionViewHolder extends ItemViewHolder {
        public TextView titleView;
        public RecyclerView rowsView;

        public SectionViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
            titleView = view.findViewById(R.id.battery_section_title);
            rowsView = view.findViewById(R.id.battery_section_list);
            rowsView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            rowsView.setNestedScrollingEnabled(false);
        }
    }
}
