/*
 * Backs a checkbox list of apps: each row shows an AppItem's icon, title and checked state.
 * Tapping a row toggles that item and adds or removes its iconUrl in the selected list that
 * getSelected returns. Rows reuse recycled views through a ViewHolder stored as the view's tag.
 */
package com.drabevik.max.core;

import com.bridazo.test.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SafeListAdapter extends BaseAdapter {

    public Context context;
    /**
     * May be null, in which case getCount reports 0.
     */
    public List<AppItem> items;
    /**
     * Holds the iconUrl values, not the titles, of checked items; the click handler keeps it free
     * of duplicates.
     */
    public ArrayList<String> selected;

    public SafeListAdapter(Context context, List<AppItem> data) {
        this.context = context;
        this.items = data;
        this.selected = new ArrayList();
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a freshly inflated row does the findViewById lookups; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(com.bridazo.test.R.layout.memory_boost_add_to_safe_list_item, null);

            holder = new ViewHolder();

            holder.itemView = convertView;
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppItem item = items.get(position);

        // The checkbox itself ignores taps, so the row listener is the one place that changes the
        // checked state and selected together.
        holder.checkBox.setClickable(false);

        // Set again on every call because a recycled view may now show a different position; the
        // listener captures this position's item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item.checked) {
                    item.checked = false;
                    // remove drops one occurrence of the url, and the contains guard on add means
                    // there is at most one.
                    selected.remove(item.iconUrl);
                } else {
                    item.checked = true;
                    if(!selected.contains(item.iconUrl))
                        selected.add(item.iconUrl);
                }
                holder.checkBox.setChecked(item.checked);
            }
        });

        ImageLoader.with(context).load(item.iconUrl).into(holder.icon);
        holder.name.setText(item.title);
        // Set from the model on each bind so a recycled row doesn't keep the previous item's
        // checkbox state.
        holder.checkBox.setChecked(item.checked);

        return convertView;
    }

    public static final class ViewHolder {
        public View itemView;
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;

    }

    /**
     * checked starts false for each new item.
     */
    public static class AppItem {
        public String title;
        public String iconUrl;
        public boolean checked;

        public AppItem(String title, String iconUrl) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.checked = false;
        }
    }
}
