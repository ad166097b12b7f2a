package com.bridazo.test.module.dailynews.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh container of the news list; a pull from the top asks the listener to refresh. */
public class RefreshView extends SwipeRefreshLayout {

    public interface RefreshViewListener {
        /** pullCauseTop is true when the user pulled the list down from its top. */
        void onRefresh(boolean pullCauseTop);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshViewListener(final RefreshViewListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(true);
            }
        });
    }

    public void stopRefresh() {
        setRefreshing(false);
    }
}
