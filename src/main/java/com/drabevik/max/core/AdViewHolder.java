package com.drabevik.max.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** A news-feed ad row: the container its ad view is put in. */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup adContainer;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_container);
    }
}
