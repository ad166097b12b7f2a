/*
 * Shows an icon with optional title and subtitle labels, starting fully transparent and fading in
 * once the entrance runs. Labels stay hidden until given non-empty text. The subtitle's opacity
 * depends on whether a title is visible. onEntranceShow stores a pending call to
 * runEntranceAnimation and reports ready. The listener's later runPendingAction or a direct call
 * then starts a 375 ms fade-in and reports dismissal.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.max.cn.EntranceListener;
import com.drabevik.max.cn.EntranceView;
import com.bridazo.test.R;

/**
 * The type Entrance static icon view.
 */
public class EntranceStaticIconView extends LinearLayout implements EntranceView {
    private EntranceListener entranceListener;

    private TextView titleView;
    private TextView subtitleView;
    private AppCompatImageView iconView;

    private Runnable pendingAction;
    /**
     * Set when the fade-in starts and never reset, so the view fades in at most once.
     */
    private boolean shown;
    private boolean stopped;

    /**
     * Instantiates a new Entrance static icon view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EntranceStaticIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Instantiates a new Entrance static icon view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public EntranceStaticIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Set module icon. Currently does nothing.
     *
     * @param childLocalName the child local name
     */
    public void setModuleIcon(String childLocalName) {

    }

    private void initView(Context context) {
        View.inflate(context, R.layout.promote_ad_pre_view_static_icon, this);
        titleView = (TextView) findViewById(R.id.promote_list_header_label);
        subtitleView = (TextView) findViewById(R.id.promote_list_header_sub_label);
        iconView = (AppCompatImageView) findViewById(R.id.promote_list_header_icon);

        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);

        // The whole view is transparent until runEntranceAnimation fades it in.
        setAlpha(0f);
    }

    @Override
    public void onEntranceShow() {
        if (stopped) {
            return;
        }

        // The view needs no preparation, so the pending action and the ready report happen
        // immediately.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                runEntranceAnimation();
            }
        };
        if (entranceListener != null) {
            entranceListener.onReady();
        }
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        return this;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }

    @Override
    public void setLabelTitle(CharSequence text) {
        // Empty text leaves the title hidden. A visible title dims the subtitle to 0.54 opacity.
        // Only initView sets GONE, so once shown a label stays visible.
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(VISIBLE);
            subtitleView.setAlpha(0.54f);
        }
        titleView.setText(text);
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public void setLabelSubtitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            subtitleView.setVisibility(VISIBLE);
        }
        subtitleView.setText(text);
        // With no title shown the subtitle is full opacity. If the title is set afterwards with
        // text, it dims the subtitle to 0.54 again, so the call order does not matter.
        if (titleView.getVisibility() == GONE) {
            subtitleView.setAlpha(1f);
        }
    }

    @Override
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    public void runEntranceAnimation() {
        if (stopped || shown) {
            return;
        }

        // Cleared so a later runPendingAction does not call this again.
        pendingAction = null;
        shown = true;

        ObjectAnimator animator = ObjectAnimator.ofFloat(EntranceStaticIconView.this, "alpha", 0f, 1f);
        animator.setDuration(375L);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.start();
        // Dismissal is reported immediately, without waiting for the 375 ms fade to finish.
        if (entranceListener != null) {
            entranceListener.onDismissed();
        }
    }

    @Override
    public void setEntranceListener(EntranceListener entranceListener) {
        this.entranceListener = entranceListener;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
