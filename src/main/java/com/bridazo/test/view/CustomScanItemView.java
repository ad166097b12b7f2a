package com.bridazo.test.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bridazo.test.R;
import com.drabevik.max.core.ScanItemView;

/**
 * A scan row ({@link ScanItemView}) set up field by field, whose progress runs to a target over a
 * given time and, at 100, shows the safe or risk tip.
 */
public class CustomScanItemView extends ScanItemView {
    private ValueAnimator progressAnimator;
    private int progress;

    public CustomScanItemView(Context context) {
        super(context, "", null);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setPackageTextColor(int color) {
        packageTextView.setTextColor(color);
    }

    public void setIconDrawable(Drawable drawable) {
        ((ImageView) findViewById(R.id.scan_item_icon)).setImageDrawable(drawable);
    }

    /** Makes the tip view take its place (hidden until progress reaches 100). */
    public void showTip() {
        tipView.setAlpha(0f);
    }

    /** Animates the bar from where it is to target in duration ms; at 100 shows the tip. */
    public void animateProgress(final int target, final boolean safe, long duration) {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(progress, target).setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (int) animation.getAnimatedValue();
                setProgress(progress, safe);
            }
        });
        progressAnimator.start();
    }

    public void release() {
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        if (tipAnimator != null) {
            tipAnimator.removeAllListeners();
            tipAnimator.cancel();
        }
    }
}
