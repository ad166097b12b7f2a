package com.drabevik.max.core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** The list footer: a "loading more" or "no more" line. */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public TextView statusText;

    public LoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        statusText = itemView.findViewById(R.id.load_more_status_text);
    }
}
