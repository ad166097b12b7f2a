package com.drabevik.max.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** A row of the junk detail list: title, size and a tick. */
public class JunkRowHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView sizeView;
    public final CheckBox checkBox;

    public JunkRowHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.junk_row_title);
        sizeView = itemView.findViewById(R.id.junk_row_size);
        checkBox = itemView.findViewById(R.id.junk_row_check);
    }

    /** Shows the row; the tick sets the row's junk selected or not and refreshes the list. */
    public void bind(String title, long size, boolean checked, ItemAdapter adapter, Selectable row) {
        titleView.setText(title);
        sizeView.setText(SizeFormatter.formatSize(size).getText());
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            row.setSelected(isChecked);
            adapter.notifyDataSetChanged();
        });
    }

    /** A row whose junk the tick selects. */
    public interface Selectable {
        void setSelected(boolean selected);
    }
}
