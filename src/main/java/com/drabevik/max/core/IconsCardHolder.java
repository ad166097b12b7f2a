package com.drabevik.max.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A result-list card with an icon, title, description, a row of app icons and an action button.
 */
public class IconsCardHolder extends CardHolder {

    public static final int TYPE = 2;

    public final View contentView;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView actionView;
    public final View iconsContainer;
    public final List<ImageView> iconViews = new ArrayList<>();

    public IconsCardHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.icons_card_content);
        iconView = itemView.findViewById(R.id.icons_card_icon);
        titleView = itemView.findViewById(R.id.icons_card_title);
        descriptionView = itemView.findViewById(R.id.icons_card_description);
        actionView = itemView.findViewById(R.id.icons_card_action);
        iconsContainer = itemView.findViewById(R.id.icons_card_icons_container);
        for (int id : new int[]{R.id.icons_card_app_icon1, R.id.icons_card_app_icon2, R.id.icons_card_app_icon3,
                R.id.icons_card_app_icon4, R.id.icons_card_app_icon5}) {
            iconViews.add((ImageView) itemView.findViewById(id));
        }
    }

    public static View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_icons_card, null);
    }

    public static int getCardType() {
        return TYPE;
    }

    /** Colours the action button. */
    public void setThemeColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(actionView.getResources().getDisplayMetrics().density * 4);
        actionView.setBackground(background);
    }
}
