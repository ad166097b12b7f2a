/*
 * Fragment that keeps userVisible true only while it is both started and marked visible by the
 * user visible hint, routing every change through setUserVisible. onStart and onStop flip the flag
 * only while the hint is true, and setUserVisibleHint combines the hint with a lifecycle state of
 * at least STARTED.
 */
package com.bridazo.test;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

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
        boolean visible = isVisibleToUser
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        // Repeated hints that leave the combined value unchanged, such as true twice while
        // started, do not call setUserVisible again.
        if (userVisible == visible) {
            return;
        }
        setUserVisible(visible);
    }

    /**
     * onStart, onStop and setUserVisibleHint compare against userVisible, so an override must
     * still set it.
     */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
        String tag = getClass().getSimpleName();
        String msg = "onUserVisibleChanged: " + visible;
    }
}
