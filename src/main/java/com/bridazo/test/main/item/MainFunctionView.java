/*
 * Container for the six feature tiles on the main screen. It inflates main_layout_function and
 * collects its six MainFunctionItemView children in order. bindItems pairs tiles with infos by
 * index; a tap refreshes the tile as clicked before running the info's own click listener.
 */
package com.bridazo.test.main.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.MainFunctionInfo;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class MainFunctionView extends ConstraintLayout {

    private List<MainFunctionItemView> itemViews = new ArrayList<>();

    public MainFunctionView(Context context) {
        super(context);
        init(context);
    }

    public MainFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // RecyclerView params give a fixed 200dp height, so the view is meant to sit as a row in a
        // RecyclerView.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(200)));
        setBackground(ContextCompat.getDrawable(context, R.drawable.bg_main_tools_rectangle_4dp));
        inflate(context, R.layout.main_layout_function, this);
        // The layout must define itemView1 to itemView6 as MainFunctionItemView; the list order
        // here is the order used for binding.
        itemViews.add((MainFunctionItemView) findViewById(R.id.itemView1));
        itemViews.add((MainFunctionItemView) findViewById(R.id.itemView2));
        itemViews.add((MainFunctionItemView) findViewById(R.id.itemView3));
        itemViews.add((MainFunctionItemView) findViewById(R.id.itemView4));
        itemViews.add((MainFunctionItemView) findViewById(R.id.itemView5));
        itemViews.add((MainFunctionItemView) findViewById(R.id.itemView6));
    }

    public void bindItems(List<MainFunctionInfo> functionInfos) {
        // Binds only up to the shorter of the two lists. With four infos, tiles 1 to 4 are rebound
        // and tiles 5 and 6 keep their earlier content and listeners.
        for (int i = 0; i < itemViews.size() && i < functionInfos.size(); i++) {
            MainFunctionInfo info = functionInfos.get(i);
            MainFunctionItemView itemView = itemViews.get(i);

            itemView.bind(info, false);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tile is rebound with isClicked true only when a reminder exists;
                    // otherwise only the info's listener runs.
                    if (info.reminder != null) {
                        itemView.bind(info, true);
                    }
                    info.clickListener.onClick(view);
                }
            });
        }
    }
}
