package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;

/** One row of the junk result: icon, kind and size; while cleaning its size runs down to zero. */
public class JunkResultItem {

    public interface SizeListener {
        /** The shown total moves by this offset from the junk size. */
        void onSizeChanged(long offset);

        /** The item's size has been cleaned away. */
        default void onDecrease(long size) {
        }
    }

    private final TextView sizeView;
    private long size;
    private SizeListener sizeListener;

    public JunkResultItem(View itemView, String title, int iconRes) {
        ((TextView) itemView.findViewById(R.id.junkItemTitle)).setText(title);
        ((ImageView) itemView.findViewById(R.id.junkItemIcon)).setImageResource(iconRes);
        sizeView = itemView.findViewById(R.id.junkItemSize);
    }

    public void setSizeListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    public void setSize(long size) {
        this.size = size;
        sizeView.setText(SizeFormatter.format(size).toDisplayString());
    }

    public void setSizeText(CharSequence text) {
        sizeView.setText(text);
    }

    public long getSize() {
        return size;
    }

    /** Runs the size down to zero over the duration, after the delay. */
    public void animateSize(long duration, long delay) {
        final long start = size;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addUpdateListener(animation -> {
            long current = (long) ((float) animation.getAnimatedValue() * start);
            sizeView.setText(SizeFormatter.format(current).toDisplayString());
            if (sizeListener != null) {
                sizeListener.onSizeChanged(current - start);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                size = 0;
                if (sizeListener != null) {
                    sizeListener.onDecrease(start);
                }
            }
        });
        animator.start();
    }
}
