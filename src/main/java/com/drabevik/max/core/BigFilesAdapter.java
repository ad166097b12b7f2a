/*
 * Backs a list of big files with one row per HSCommonFileCache and tracks which rows are checked
 * in checkedMap. setItems replaces the list and resets the check states before the adapter is
 * drawn. getView binds rows and writes checkbox changes back into the map, and getSelectedItems,
 * getSelectedSize and removeSelected read that map. Check state survives row recycling because it
 * lives in the map, not in the views.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists big files, keeping each item's check state keyed by its getPath() value.
 */
public class BigFilesAdapter extends BaseAdapter {
    /**
     * Caches a row's child views; position is rewritten on every bind so that listeners attached
     * once at inflation act on the row's current item.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView sizeView;
        public TextView nameView;
        public CheckBox checkBox;
        public int position;
    }

    public List<HSCommonFileCache> items = new ArrayList<>();
    /**
     * Must hold an entry for every item path that is shown or selected, because getView and
     * getSelectedItems unbox its values directly.
     */
    public Map<String, Boolean> checkedMap = new HashMap<>();
    public ItemClickListener itemClickListener;
    public SelectionListener selectionListener;
    public Context context;
    /**
     * Chooses the row icon in getView: 1, 2 and 4 map to documents, audio and rarely used file
     * icons, and any other value leaves the inflated or recycled icon as it was.
     */
    public int displayType;


    public BigFilesAdapter(Context context, int displayType, ItemClickListener itemClickListener, SelectionListener selectionListener) {
        this.itemClickListener = itemClickListener;
        this.selectionListener = selectionListener;
        this.context = context;
        this.displayType = displayType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views and listeners are created only for a new row; a recycled row reuses its holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(com.bridazo.test.R.layout.big_files_detail_list_item, null);
            holder.icon = convertView.findViewById(R.id.item_files_iv_icon);
            holder.sizeView = convertView.findViewById(R.id.item_size_number);
            holder.nameView = convertView.findViewById(R.id.item_files_name_tv);
            holder.checkBox = convertView.findViewById(R.id.item_big_files_checkbox);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Reads holder.position at event time, so the map is updated for whichever
                    // item the recycled row currently shows.
                    checkedMap.put(items.get(holder.position).getPath(), isChecked);
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged();
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(items.get(holder.position));
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must be set before setChecked below, because setChecked can fire the checkbox listener,
        // which reads holder.position.
        holder.position = position;
        final HSCommonFileCache item = items.get(position);

        switch (displayType) {
            case 1:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, com.bridazo.test.R.drawable.big_files_default_documents_icon));
                break;
            case 2:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, com.bridazo.test.R.drawable.big_files_default_audio_icon));
                break;
            case 4:
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, com.bridazo.test.R.drawable.big_files_default_rarely_files_icon));
                break;
            default:
                break;
        }
        holder.nameView.setText(item.getFileName());

        FileSizeFormatter sizeBuilder = new FileSizeFormatter(item.getSize());
        holder.sizeView.setText(String.valueOf(sizeBuilder.text));
        // Can trigger onCheckedChanged, which writes the same value back and notifies
        // selectionListener during binding.
        holder.checkBox.setChecked(checkedMap.get(item.getPath()));
        return convertView;
    }

    public void removeSelected() {
        // Removes the selected items from the list, but their entries stay in checkedMap.
        items.removeAll(getSelectedItems());
        notifyDataSetChanged();
    }

    public List<HSCommonFileCache> getSelectedItems() {
        List<HSCommonFileCache> selectedItems = new ArrayList<>();
        for (HSCommonFileCache item : items) {
            // Null entries are skipped here, because a null item has no path to look up.
            if (item == null) {
                continue;
            }
            if (checkedMap.get(item.getPath())) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Every item is reset to unchecked and the list is then sorted largest first. Items that share
     * a getPath() value share one check state.
     */
    public void setItems(List<HSCommonFileCache> newItems) {
        items.clear();
        items.addAll(newItems);
        checkedMap.clear();
        for (HSCommonFileCache item : newItems) {
            checkedMap.put(item.getPath(), false);
        }

        Collections.sort(items, new Comparator<HSCommonFileCache>() {
            @Override
            public int compare(HSCommonFileCache o1, HSCommonFileCache o2) {
                // A null on either side compares as equal, so nulls keep no defined place in the
                // sorted list.
                if (o1 == null || o2 == null) {
                    return 0;
                }
                // Only the sign of the long difference is returned, which gives descending order
                // by getSize().
                long temp = o2.getSize() - o1.getSize();
                if (temp == 0) {
                    return 0;
                }

                return temp > 0 ? 1 : -1;
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Sums getSize over the checked items; for example, checked files of 3 and 5 bytes give 8, and
     * no selection gives 0.
     */
    public long getSelectedSize() {
        long result = 0;
        for (HSCommonFileCache item : getSelectedItems()) {
            result += item.getSize();
        }
        return result;
    }

    public interface ItemClickListener {
        void onItemClick(HSCommonFileCache item);
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }
}
