/*
 * RelativeLayout host for tooltips: addToolTip builds a ToolTipView, adds it as a child, copies
 * the ToolTip settings into it and applies text, text colour and pointer tint before returning it.
 * Positioning is left to the view's first pre-draw pass unless that pass has already happened.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.cn.ToolTip;

public class ToolTipRelativeLayout extends RelativeLayout {


    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final ToolTipView addToolTip(ToolTip toolTip, View anchor) {
        ToolTipView toolTipView = new ToolTipView(getContext());
        // The view is added before config is set, but its onPreDraw runs on a later frame and
        // skips positioning while config is null, so config is in place by then.
        addView(toolTipView);
        toolTipView.config = toolTip;
        toolTipView.anchor = anchor;
        if (toolTipView.config.text != null) {
            toolTipView.textView.setText(toolTipView.config.text);
        }
        // A zero colour value leaves the layout's default text or pointer colour untouched.
        if (toolTipView.config.textColor != 0) {
            toolTipView.textView.setTextColor(toolTipView.config.textColor);
        }
        if (toolTipView.config.color != 0) {
            toolTipView.setColor(toolTipView.config.color);
        }
        if (toolTipView.laidOut) {
            try {
                toolTipView.updatePosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return toolTipView;
    }
}
