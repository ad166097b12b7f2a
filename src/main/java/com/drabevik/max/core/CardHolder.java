package com.drabevik.max.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The view of one card in a done page's card list. */
public class CardHolder extends RecyclerView.ViewHolder {

    public CardHolder(View itemView) {
        super(itemView);
    }
}
