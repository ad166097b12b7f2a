package com.bridazo.test.module.appprotect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.drabevik.max.core.AbstractFlexibleItem;
import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.ItemAdapter;

/**
 * A row of the app-lock home's "Advanced" header: icon, title and description; a click runs the
 * row's action.
 */
public class ActionItem extends AbstractFlexibleItem<ActionItem.ViewHolder> {

    public final Context context;
    public final Drawable icon;
    public String title;
    public final String description;
    public View.OnClickListener clickListener;
    public AdapterItem parent;

    public ActionItem(Context context, Drawable icon, String title, String description) {
        this.context = context;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setParent(AdapterItem parent) {
        this.parent = parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_app_lock_action;
    }

    @Override
    public ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ItemAdapter adapter, ViewHolder holder, int position, java.util.List payloads) {
        holder.iconView.setImageDrawable(icon);
        holder.titleView.setText(title);
        holder.descriptionView.setText(description);
        holder.itemView.setOnClickListener(clickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView descriptionView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_lock_action_icon);
            titleView = itemView.findViewById(R.id.app_lock_action_title);
            descriptionView = itemView.findViewById(R.id.app_lock_action_description);
        }
    }
}
