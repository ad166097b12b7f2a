/*
 * Hosts a video fragment supplied by DPManager inside this frame, and shows it only while the
 * hosting activity is started and this page is selected. Lifecycle callbacks and setPageSelected
 * set those two flags. Each change except onStop runs updateFragment, which updates the fragment's
 * visible hint and, on the first active call, adds the fragment into this view by its id.
 */
package com.bridazo.test.main.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DPManager;
import com.drabevik.max.core.DrawListenerBase;
import com.drabevik.max.core.PageSelectable;
import com.bridazo.test.R;

import java.util.Map;

public class TTVideoView extends FrameLayout implements DefaultLifecycleObserver, PageSelectable {
    /**
     * This is the inflating context, which initView casts, so any other Context type throws
     * ClassCastException.
     */
    public AppCompatActivity activity;
    public DPManager dpManager;
    public boolean started;
    public boolean fragmentAdded;
    public boolean pageSelected;

    public TTVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TTVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final boolean isActive() {
        return started && pageSelected;
    }

    public final void initView(Context context) {
        activity = (AppCompatActivity) context;
        activity.getLifecycle().addObserver(this);

        // A fixed id is needed because the transaction in updateFragment adds the fragment to the
        // container with this id.
        setId(R.id.tt_video_view);
        dpManager = new DPManager(new DrawListenerBase() {
            @Override
            public void onDPPageChange(int position) {
                StringBuilder builder = new StringBuilder()
                        .append("onDPPageChange: ")
                        .append(position);
            }

            @Override
            public void onDPVideoOver(Map<String, Object> params) {
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> params) {
                AnalyticsLogger.logEvent("tt_video_viewed");
            }
        });
    }

    public final void updateFragment() {
        if (fragmentAdded && dpManager.getFragment() != null) {
            // This runs before the active check, so an inactive page also tells an already added
            // fragment that it is hidden.
            dpManager.getFragment().setUserVisibleHint(isActive());
        }
        if (!isActive()) {
            return;
        }
        // The video fragment is only attached the first time the page becomes visible
        if (!fragmentAdded && dpManager.getFragment() != null) {
            activity.getSupportFragmentManager().beginTransaction().add(getId(), dpManager.getFragment(), "DP_FRAGMENT_TAG").commit();
            fragmentAdded = true;
        }
        // This is logged on every active call, so both a tab selection and each onStart while the
        // page is selected count once.
        AnalyticsLogger.logEvent("tt_video_tab_clicked");
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        started = true;
        updateFragment();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // This only clears the flag, and the fragment's hint stays as it was until the next
        // onStart or setPageSelected call.
        started = false;
    }

    @Override
    public void setPageSelected(boolean selected) {
        pageSelected = selected;
        updateFragment();
    }
}
