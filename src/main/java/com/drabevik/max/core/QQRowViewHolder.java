package com.drabevik.max.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

    /** Shows the app's icon and label, or its package name when it is not installed. */
    public void showApp(String packageName) {
        PackageManager pm = itemView.getContext().getPackageManager();
        CharSequence label = packageName;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            label = pm.getApplicationLabel(info);
            icon.setImageDrawable(pm.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException ignored) {
            icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        title.setText(label);
    }
}
