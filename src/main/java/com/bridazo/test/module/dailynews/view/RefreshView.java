package com.bridazo.test.module.dailynews.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the news list. A pull from the top asks the listener to refresh
 * (pullCauseTop true); when first shown it refreshes by itself once (pullCauseTop false).
 */
public class RefreshView extends SwipeRefreshLayout {
    private RefreshViewListener listener;
    private boolean autoRefreshed;

    public interface RefreshViewListener {
        /** pullCauseTop is true when the user pulled the list down from its top. */
        void onRefresh(boolean pullCauseTop);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshViewListener(final RefreshViewListener listener) {
        this.listener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(true);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!autoRefreshed && listener != null) {
            autoRefreshed = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh(false);
                }
            });
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }
}
