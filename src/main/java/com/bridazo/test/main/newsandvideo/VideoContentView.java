/*
 * Hosts a video fragment supplied by DPManager. The fragment is added into this view the first
 * time the view is marked visible, and later visibility changes are forwarded to it. DPManager's
 * listener logs a video-viewed event on each page change it reports.
 */
package com.bridazo.test.main.newsandvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DPManager;
import com.drabevik.max.core.DrawListenerBase;
import com.bridazo.test.R;

public class VideoContentView extends FrameLayout {

    public boolean userVisible;
    public DPManager dpManager;

    public boolean fragmentAdded;

    public VideoContentView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // A fixed id lets the fragment transaction in syncFragment use this view as its container.
        setId(R.id.tt_video_view);
        dpManager = new DPManager(new DrawListenerBase() {
            @Override
            public void onDPPageChange(int position) {
                AnalyticsLogger.logEvent("Hotpoint_Video_Viewed");
                String tag = "onDPPageChange: " + position;
            }
        });
    }

    // Adds the video fragment on first visibility and forwards visibility changes to it afterwards.
    public final void syncFragment() {
        // Forwarding runs before the add step, so on the call that adds the fragment,
        // fragmentAdded is still false and the hint is not forwarded then.
        if (fragmentAdded && dpManager.getFragment() != null) {
            dpManager.getFragment().setUserVisibleHint(userVisible);
        }
        if (!userVisible) {
            return;
        }
        // Added once under the tag DP_FRAGMENT_TAG, and only when the fragment is non-null; a null
        // fragment leaves fragmentAdded false, so a later visible call tries again.
        if (!fragmentAdded && dpManager.getFragment() != null) {
            ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(getId(), dpManager.getFragment(), "DP_FRAGMENT_TAG")
                    .commit();
            fragmentAdded = true;
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored first because syncFragment reads it.
        userVisible = isVisibleToUser;
        syncFragment();
    }
}
