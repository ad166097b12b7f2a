/*
 * Static completion entrance with no animation or ad. startEntrance reports onEntranceFinished at
 * once and queues dismiss as the pending action. A later runPendingAction then dismisses, which
 * reports onDismiss once. Release blocks both start and dismiss.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabevik.max.core.EntranceListener;
import com.drabevik.max.core.EntranceController;
import com.bridazo.test.R;

public class EntranceStaticView extends LinearLayout implements EntranceController {
    public TextView titleView;
    public TextView subtitleView;

    public Runnable pendingAction;

    public EntranceListener entranceListener;
    public boolean dismissed;
    public boolean released;

    public EntranceStaticView(Context context) {
        super(context);
        initViews(context);
    }

    public EntranceStaticView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EntranceStaticView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Unlike the animated entrance, this neither hides the subtitle nor makes the view focusable.
     */
    public final void initViews(Context context) {
        inflate(context, R.layout.promote_ad_pre_view_static, this);
        titleView = (TextView) findViewById(R.id.promote_ad_label_title);
        subtitleView = (TextView) findViewById(R.id.promote_ad_label_sub_tile);
    }

    @Override
    public void setEntranceListener(EntranceListener impl) {
        this.entranceListener = impl;
    }

    @Override
    public void startEntrance() {
        if (released) {
            return;
        }

        // Stored before notifying the listener, so a runPendingAction made from inside
        // onEntranceFinished already finds dismiss queued.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        if (entranceListener != null) {
            entranceListener.onEntranceFinished();
        }
    }

    @Override
    public void dismiss() {
        if (released || dismissed) {
            return;
        }
        // Cleared first, so runPendingAction after dismissal has nothing left to run.
        pendingAction = null;
        dismissed = true;

        if (entranceListener != null) {
            entranceListener.onDismiss();
        }
    }

    @Override
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            // For the action set by startEntrance, dismiss has already nulled the field, so this
            // clear matters only for actions assigned from outside.
            pendingAction = null;
        }
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    public View getLabelContainerView() {
        // There is no separate container view, so the whole view serves as the label container.
        return this;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

}
