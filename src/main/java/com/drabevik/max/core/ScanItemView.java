package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.view.ScanItemProgressView;

/**
 * One row of a scan list: icon, title, the item being scanned and a striped progress bar. At 100%
 * it shows a "safe" or "risk" tip, fades it in, and then tells its listener.
 */
public class ScanItemView extends FrameLayout {

    public interface TipViewAnimationListener {
        void onTipAnimationEnd();
    }

    public ScanItemProgressView progressView;
    public ScanItemProgressView itemProgressView;
    public ValueAnimator tipAnimator;
    public View contentView;
    public TextView titleView;
    public TextView packageTextView;
    public TextView tipView;
    private TipViewAnimationListener tipViewAnimationListener;

    public ScanItemView(Context context, String title, Drawable icon) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.scan_item_view, this);
        contentView = findViewById(R.id.scan_item_content);
        ((ImageView) findViewById(R.id.scan_item_icon)).setImageDrawable(icon);
        titleView = findViewById(R.id.scan_item_title);
        titleView.setText(title);
        packageTextView = findViewById(R.id.scan_item_package);
        tipView = findViewById(R.id.scan_item_tip);
        progressView = findViewById(R.id.scan_item_progress);
        itemProgressView = progressView;
    }

    public void setTipViewAnimationListener(TipViewAnimationListener listener) {
        tipViewAnimationListener = listener;
    }

    public void setPackageTextView(String text) {
        packageTextView.setText(text);
    }

    public void setContentViewAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    public void setProgressViewAlpha(float alpha) {
        progressView.setAlpha(alpha);
    }

    /** safe picks the tip shown when progress reaches 100. */
    public void setProgress(int progress, boolean safe) {
        progressView.setProgress(progress);
        if (progress < 100 || tipAnimator != null) {
            return;
        }
        tipView.setText(safe ? R.string.scan_item_safe : R.string.scan_item_risk);
        tipView.setTextColor(safe ? 0xFF43A047 : 0xFFE53935);
        tipView.setVisibility(VISIBLE);
        tipAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        tipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tipView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipViewAnimationListener != null) {
                    tipViewAnimationListener.onTipAnimationEnd();
                }
            }
        });
        tipAnimator.start();
    }
}
