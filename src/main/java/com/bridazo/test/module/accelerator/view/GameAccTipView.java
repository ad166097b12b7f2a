/*
 * Compound tip view whose content comes entirely from layout_game_acc_tip; every constructor calls
 * initLayout, so the children exist however the view is created.
 */
package com.bridazo.test.module.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bridazo.test.R;

public class GameAccTipView extends RelativeLayout {

    public GameAccTipView(Context context) {
        super(context);
        initLayout(context);
    }

    public GameAccTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public GameAccTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context context) {
        // Passing this as the root attaches the inflated views directly as children of this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_game_acc_tip, this);
    }
}
