package com.drabevik.max.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * The views of a QQ clean detail row: icon, title, size and check box.
 */
public class QQRowViewHolder extends ItemViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView size;
    public final CheckBox checkBox;

    public QQRowViewHolder(View view, ItemAdapter adapter) {
        super(view, adapter);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        size = view.findViewById(R.id.size);
        checkBox = view.findViewById(R.id.check_box);
    }
}
