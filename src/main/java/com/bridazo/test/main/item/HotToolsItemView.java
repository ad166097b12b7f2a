/*
 * Builds in code one 72dp row of the tool list with ConstraintLayout: an icon at the start, a
 * fixed-size action button at the end, and a title over a description filling the space between
 * them. initView creates the icon and the button first, then ties the title and description to
 * their ids. The ids set here must therefore match the ids those constraints name. The public view
 * fields let outside code fill in text and images. ToolClickListener passes a click on to the tool
 * model's listener.
 */
package com.bridazo.test.main.item;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cn.HotTool;
import com.drabevik.max.cn.ResourceStrings;
import com.bridazo.test.R;

public class HotToolsItemView extends ConstraintLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public Button actionButton;

    public HotToolsItemView(Context context){
        super(context);
        initView(context);
    }

    public HotToolsItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public HotToolsItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // A full-width, 72dp row; RecyclerView params so the list uses them as set here.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceStrings.dpToPxWithContext(context, 72)));
        setBackgroundColor(ContextCompat.getColor(context,R.color.white_primary));

        // One 10dp value is reused for the icon's start gap, the button's end gap and the side
        // margins of both text views.
        int iconMarginHorizontal = ResourceStrings.dpToPxWithContext(context, 10);
        int iconWidthHeight = ResourceStrings.dpToPxWithContext(context,40);
        // A 40dp square whose top and bottom are both tied to the parent, which centres it
        // vertically.
        LayoutParams iconViewParams = new LayoutParams(iconWidthHeight,iconWidthHeight);
        iconViewParams.startToStart = ConstraintSet.PARENT_ID;
        iconViewParams.topToTop = ConstraintSet.PARENT_ID;
        iconViewParams.bottomToBottom = ConstraintSet.PARENT_ID;
        iconViewParams.leftMargin = iconMarginHorizontal;
        iconView = new AppCompatImageView(context);
        iconView.setId(R.id.main_hot_tools_icon);
        iconView.setLayoutParams(iconViewParams);
        addView(iconView);

        // An 80x30dp button held against the end edge and centred vertically, with the same 10dp
        // gap.
        LayoutParams actionButtonParams = new LayoutParams(ResourceStrings.dpToPxWithContext(context,80),ResourceStrings.dpToPxWithContext(context,30));
        actionButtonParams.endToEnd = ConstraintSet.PARENT_ID;
        actionButtonParams.topToTop = ConstraintSet.PARENT_ID;
        actionButtonParams.bottomToBottom = ConstraintSet.PARENT_ID;
        actionButtonParams.rightMargin = iconMarginHorizontal;
        actionButton = new AppCompatButton(context);
        actionButton.setId(R.id.main_hot_tools_button);
        // A dp size, so the label ignores the user's font scale and stays inside the fixed 30dp
        // height.
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        actionButton.setTextColor(ContextCompat.getColor(context,R.color.white_87_transparent));
        actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_ripple_hot_tools_button_blue_4dp));
        actionButton.setLayoutParams(actionButtonParams);
        // Clears the button's default padding so its label has the whole 80x30dp box.
        actionButton.setPadding(0,0,0,0);
        addView(actionButton);

        // MATCH_CONSTRAINT makes the width the gap between the icon's end and the button's start,
        // minus the 10dp margins. Example: in a 360dp row the icon ends at 50dp and the button
        // starts at 270dp, so the title is 220 - 20 = 200dp wide.
        LayoutParams titleViewParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,LayoutParams.WRAP_CONTENT);
        titleViewParams.startToEnd = R.id.main_hot_tools_icon;
        titleViewParams.endToStart = R.id.main_hot_tools_button;
        titleViewParams.topToTop = ConstraintSet.PARENT_ID;
        // The title starts 18dp below the top of the row; the description's position follows from
        // it.
        titleViewParams.setMargins(iconMarginHorizontal, ResourceStrings.dpToPxWithContext(context, 18), iconMarginHorizontal, 0);
        titleView = new AppCompatTextView(context);
        titleView.setId(R.id.main_hot_tools_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5F);
        titleView.setTextColor(ContextCompat.getColor(context,R.color.main_hot_tools_title));
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setLayoutParams(titleViewParams);
        addView(titleView);

        // Same horizontal span as the title; topToBottom places it directly under the title's last
        // line.
        LayoutParams descViewParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,LayoutParams.WRAP_CONTENT);
        descViewParams.startToEnd = R.id.main_hot_tools_icon;
        descViewParams.endToStart = R.id.main_hot_tools_button;
        descViewParams.topToBottom = R.id.main_hot_tools_title;
        descViewParams.setMargins(iconMarginHorizontal, 0, iconMarginHorizontal, 0);
        descView=new AppCompatTextView(context);
        descView.setId(R.id.main_hot_tools_desc);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        descView.setTextColor(ContextCompat.getColor(context,R.color.main_hot_tools_desc));
        descView.setLayoutParams(descViewParams);
        addView(descView);
    }

    /**
     * Click handler bound to one tool model; it keeps the row and the model it was created with.
     */
    public static final class ToolClickListener implements View.OnClickListener {
        final HotTool model;
        final HotToolsItemView itemView;
        public ToolClickListener(final HotToolsItemView itemView, HotTool model) {
            this.itemView = itemView;
            this.model = model;
        }

        /**
         * Ignores the clicked view; model and model.listener must both be non-null when the click
         * arrives.
         */
        @Override
        public final void onClick(View view) {
            this.model.listener.onToolClicked();
        }
    }
}
