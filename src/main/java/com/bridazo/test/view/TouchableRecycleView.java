/*
 * A RecyclerView that can ignore all touch input and scale horizontal fling speed. When touchable
 * is false, intercepting returns true, so children get no events, and onTouchEvent consumes them
 * without scrolling.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class TouchableRecycleView extends RecyclerView {
    public boolean touchable = true;
    /**
     * 1 leaves flings unchanged; lower values shorten horizontal flings.
     */
    public float flingScale = 1f;

    public TouchableRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the horizontal velocity is scaled, and the cast truncates; 2000 px/s at 0.5 becomes
        // 1000.
        return super.fling((int) (velocityX * flingScale), velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!touchable) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchable) {
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Takes effect from the next event the view receives.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFlingScale(float scale) {
        flingScale = scale;
    }
}
