package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/** A promotion card of the done page's card list: icon, title, text and an action. */
public class CardViewHolder extends CardHolder {

    public static final int TYPE = 1;

    public final View cardView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView actionView;

    public CardViewHolder(View itemView) {
        super(itemView);
        cardView = itemView;
        iconView = itemView.findViewById(R.id.card_icon);
        titleView = itemView.findViewById(R.id.card_title);
        contentView = itemView.findViewById(R.id.card_content);
        actionView = itemView.findViewById(R.id.card_action);
    }

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.card_view_holder, null, false);
    }

    public static int getType() {
        return TYPE;
    }

    public void setAccentColor(int color) {
        actionView.setTextColor(color);
    }
}
