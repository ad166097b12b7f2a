/*
 * Builds in code the header row of a tool list: a full-width, 48dp horizontal strip with an 8dp
 * gap above it, holding a small icon followed by a bold title. Every constructor runs initView.
 * initView sets the row's own layout params and background, then adds the icon and the title in
 * that order, so the icon sits left of the text. iconView and titleView are public so that code
 * holding the row can change them after construction.
 */
package com.bridazo.test.main.item;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class HotToolsHeaderItemView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;

    public HotToolsHeaderItemView(Context context){
        super(context);
        initView(context);
    }

    public HotToolsHeaderItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public HotToolsHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout params are set on the view itself rather than by the parent, so a RecyclerView
     * that adds this view as is takes its height and top margin from here.
     */
    private void initView(Context context){
        /**
        RecyclerView.LayoutParams
        (1) 对于普通View，其实质是MarginLayoutParams,用于子View在ViewGroup中确定自己的位置。
        (2) 对于RecyclerView的Child View 使用RecyclerView.LayoutParams
         **/
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceStrings.dpToPxWithContext(context, 48));
        layoutParams.topMargin = ResourceStrings.dpToPxWithContext(context, 8);
        setLayoutParams(layoutParams);
        // Centres both children vertically, because the 16dp icon is much shorter than the 48dp
        // row.
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(ContextCompat.getDrawable(context, R.drawable.bg_main_tools_rectangle_top_4dp));

        // A 16dp square icon with 10dp before it and 8dp between it and the title.
        iconView=new AppCompatImageView(context);
        int iconWidthHeight=ResourceStrings.dpToPxWithContext(context, 16);
        LinearLayout.LayoutParams iconViewParams=new LayoutParams(iconWidthHeight,iconWidthHeight);
        iconViewParams.setMargins(ResourceStrings.dpToPxWithContext(context, 10),0,ResourceStrings.dpToPxWithContext(context, 8),0);
        iconView.setLayoutParams(iconViewParams);
        iconView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_hot_tools));
        addView(iconView);

        titleView=new AppCompatTextView(context);
        LayoutParams titleViewParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleViewParams);
        titleView.setText(context.getString(R.string.main_hot_tools));
        // The size is given in dp, so it does not follow the user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        titleView.setTextColor(ContextCompat.getColor(context,R.color.black_87_transparent));
        addView(titleView);
    }
}
