package com.bridazo.test;

import androidx.fragment.app.Fragment;

/**
 * userVisible is true only while the fragment is started and its visibility hint is set.
 */
public class HSFragment extends Fragment {

    public boolean userVisible;

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint() && !userVisible) {
            setUserVisible(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint() && userVisible) {
            setUserVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeated hints are ignored, so setUserVisible runs only on a real change.
        if (userVisible == isVisibleToUser) {
            return;
        }
        setUserVisible(isVisibleToUser);
    }

    public void setUserVisible(boolean visible) {
        userVisible = visible;
        String tag = getClass().getSimpleName();
        String msg = "onUserVisibleChanged: " + visible;
    }
}
