/*
 * Tooltip bubble with an up and a down pointer around a content container. On its first pre-draw
 * it records the container width, pins its own width to it and, once a ToolTip config is set,
 * calls updatePosition. That method places the bubble above the anchor, or below it when there is
 * no room above, clamps it horizontally and moves the matching pointer under the anchor's centre.
 * A click calls dismiss.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cn.ToolTip;
import com.bridazo.test.R;

public class ToolTipView extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

    ToolTip config;
    View anchor;
    boolean laidOut;
    TextView textView;
    private ViewGroup container;
    private ImageView pointerUp;
    /**
     * Set in onPreDraw and read by updatePosition, so it is zero before the first pre-draw.
     */
    private int containerWidth;
    private ImageView pointerDown;

    public ToolTipView(Context context) {
        super(context);
        initViews();
    }

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ToolTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.charging_screen_state_tooltip_view, this, true);
        pointerUp = (ImageView) findViewById(R.id.tooltip_pointer_up);
        container = (ViewGroup) findViewById(R.id.tooltip_container);
        container.setBackgroundResource(R.drawable.smart_lock_tip_shape);
        textView = (TextView) findViewById(R.id.tooltip_text_view);
        pointerDown = (ImageView) findViewById(R.id.tooltip_pointer_down);
        setOnClickListener(this);
        // The listener removes itself in onPreDraw, so measuring and first positioning run once
        // per view.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public final void dismiss() {
        // On older releases the layout margins are moved into the x and y position and then
        // zeroed, so the view stays where it was without the margin offset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            setX(layoutParams.leftMargin);
            setY(layoutParams.topMargin);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
        }
        // Only config mode 2 removes the view from its parent; in other modes a click leaves it
        // attached.
        if (config.mode == 2 && getParent() != null) {
            ((ViewManager) getParent()).removeView(this);
        }
    }

    @Override
    public float getX() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.getX();
        } else {
            return ViewCompat.getX(this);
        }
    }

    @Override
    public float getY() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.getY();
        } else {
            return ViewCompat.getY(this);
        }
    }

    final void updatePosition() {
        int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);
        Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);
        int[] parentPos = new int[2];
        View parent = (View) getParent();
        if (parent != null) {
            parent.getLocationOnScreen(parentPos);
        }
        int anchorWidth = anchor.getWidth(), anchorHeight = anchor.getHeight();
        // Anchor coordinates relative to the parent, found by subtracting the two screen
        // positions.
        int anchorX = anchorPos[0] - parentPos[0], anchorY = anchorPos[1] - parentPos[1];

        int pointerX = anchorX + (anchorWidth / 2);
        // y1 puts the bubble's bottom edge on the anchor's top edge; y2 puts its top edge on the
        // anchor's bottom edge, never below zero.
        int y1 = anchorY - getHeight();
        int y2 = Math.max(0, anchorY + anchorHeight);

        // Centres the bubble on the anchor, clamped to the left edge and then to the visible
        // frame's right edge; e.g. anchor x 100 and width 40 give pointerX 120, containerWidth 200
        // gives x1 20, and a frame right of 200 pulls x1 back to 0.
        int x1 = Math.max(0, pointerX - containerWidth / 2);
        if (x1 + containerWidth > displayFrame.right) {
            x1 = displayFrame.right - containerWidth;
        }

        setX(x1);
        // Must follow setX, because setPointerCenterX subtracts the bubble's current x to turn
        // pointerX into a position inside the bubble.
        setPointerCenterX(pointerX);

        // show below the anchor, pointing up, when there is no room above it
        final boolean pointUp = y1 < 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Here the unused pointer is made transparent rather than GONE, so both pointers keep
            // their layout space.
            ViewCompat.setAlpha(pointerUp, pointUp ? 1 : 0);
            ViewCompat.setAlpha(pointerDown, pointUp ? 0 : 1);
        } else {
            pointerUp.setVisibility(pointUp ? View.VISIBLE : View.GONE);
            pointerDown.setVisibility(pointUp ? View.GONE : View.VISIBLE);
        }

        int y = pointUp ? y2 : y1;

        // The vertical translation is applied only when config.mode is 2; otherwise y is computed
        // but not applied here.
        if (config.mode == 2) {
            ViewCompat.setTranslationY(this, y);
            ViewCompat.setTranslationX(this, x1);
        }

    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        laidOut = true;
        containerWidth = container.getWidth();

        // The cast relies on the parent being a RelativeLayout; pinning the width to the container
        // keeps the drawn width equal to the containerWidth that updatePosition centres with.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = containerWidth;
        setLayoutParams(params);

        if (config != null) {
            try {
                updatePosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void setColor(int color) {
        // Only the pointers are tinted; the container keeps its drawable background.
        pointerUp.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        pointerDown.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setPointerCenterX(int x) {
        // Example: pointerX 120, pointer width 20 and bubble x 20 place each pointer at 90 inside
        // the bubble, so its centre lands at 120 in parent coordinates.
        int pointerWidth = Math.max(pointerUp.getMeasuredWidth(), pointerDown.getMeasuredWidth());
        ViewCompat.setX(pointerUp, x - pointerWidth / 2 - (int) getX());
        ViewCompat.setX(pointerDown, x - pointerWidth / 2 - (int) getX());
    }

    @Override
    public void setX(float x) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.setX(x);
        } else {
            ViewCompat.setX(this, x);
        }
    }

    @Override
    public void setY(float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.setY(y);
        } else {
            ViewCompat.setY(this, y);
        }
    }

}
