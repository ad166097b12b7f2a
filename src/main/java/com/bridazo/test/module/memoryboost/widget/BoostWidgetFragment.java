/*
 * Runs the non-animated one-tap boost. A FastBoostView built in code is the entire fragment view,
 * shown with the optimized and shortcut-label strings; its dismiss and finish callbacks both close
 * the host activity. When the view starts, it stamps the boost time only if no boost happened
 * recently. Meanwhile, onViewCreated starts the same memory scan as the animated variant: the
 * result text goes to the view through postMessage, and the apps that were found are killed
 * afterward.
 */
package com.bridazo.test.module.memoryboost.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.BoostStateManager;
import com.drabevik.max.core.MemoryInfoHelper;
import com.drabevik.max.core.MemoryBoostManager;
import com.drabevik.max.core.MemoryScanner;
import com.drabevik.max.core.ProtectedAppListProvider;
import com.drabevik.max.core.WidgetStatistics;
import com.bridazo.test.R;
import com.bridazo.test.module.fastboost.FastBoostView;

import java.util.List;

public class BoostWidgetFragment extends Fragment {

    /**
     * Captured in onAttach and used to build the view and load strings, so onCreateView depends on
     * onAttach having run first.
     */
    public AppCompatActivity hostActivity;
    public FastBoostView boostView;
    /**
     * Held so onDestroyView can pass this same instance to removeListener on the MemoryScanner
     * singleton.
     */
    private MemoryScanner.MemoryListener scanListener;

    public static BoostWidgetFragment newInstance() {
        return new BoostWidgetFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        hostActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boostView = new FastBoostView(hostActivity);
        // Making the view focusable in touch mode and requesting focus lets it receive key events.
        boostView.setFocusable(true);
        boostView.setFocusableInTouchMode(true);
        boostView.requestFocus();

        String text = hostActivity.getString(R.string.optimized);
        String shortcut_label = hostActivity.getString(R.string.onetapboost_shortcut_label);
        boostView.show("onetapboost", shortcut_label, text, new FastBoostView.BoostListener() {
            @Override
            public void onStart() {
                // The previous state is restored and the current time is recorded only when
                // isBoostedRecently returns false, so repeated taps inside that window leave the
                // stored time unchanged.
                if (!BoostStateManager.getInstance().isBoostedRecently()) {
                    BoostStateManager.getInstance().restoreState(BoostStateManager.getInstance().getPreviousState());
                    BoostStateManager.getInstance().setLastBoostTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onDismissRequested() {
                getHostActivity(BoostWidgetFragment.this).finish();
            }

            @Override
            public void onFinish() {
                getHostActivity(BoostWidgetFragment.this).finish();
            }
        });
        return boostView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (scanListener != null) {
            MemoryScanner.getInstance().removeListener(scanListener);
            scanListener = null;
        }

        if (boostView != null) {
            // Releases the FastBoostView's resources each time the fragment's view is destroyed.
            boostView.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scan starts as soon as the view exists, in parallel with FastBoostView's own
        // display.
        startBoost();
    }

    /**
     * The scan is started before the listener is registered, and the listener reference is kept
     * for removal in onDestroyView.
     */
    public final void startBoost() {
        MemoryScanner.getInstance().startScan(ProtectedAppListProvider.getFilteredApps(false));
        scanListener = new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int progress, int total, HSAppMemory appMemory) {
            }

            @Override
            public void onFinished(List<HSAppMemory> releaseList, long releaseSize) {
                String msg;
                if (!releaseList.isEmpty()) {
                    msg = getHostActivity(BoostWidgetFragment.this).getString(R.string.apps_release, releaseList.size());
                } else {
                    msg = "";
                }

                if (BoostStateManager.getInstance().isBoostedRecently()) {
                    msg = getHostActivity(BoostWidgetFragment.this).getString(R.string.boost_invalid_done);
                } else {
                    long totalMemomery = MemoryBoostManager.getInstance().getTotalMemory();
                    long availableMemomery = MemoryInfoHelper.getAvailableMemory();
                    float percent = totalMemomery - availableMemomery;
                    // Example: with a total of 2000 and 1200 available, the result is
                    // Math.round(800 * 100 / 2000) = 40.
                    int currentBoostPercent = Math.round(percent * 100f / totalMemomery);
                    int lastBoostPercent = BoostStateManager.getInstance().getLastBoostPercent();
                    // Example: saved 50 and last 40 fail the first test, so the 90% rule applies.
                    // The cap is 36.0, so a current of 45 becomes 36 while a current of 30 stays
                    // unchanged.
                    if (WidgetStatistics.savedBoostPercent < lastBoostPercent) {
                        if (WidgetStatistics.savedBoostPercent < currentBoostPercent) {
                            currentBoostPercent = WidgetStatistics.savedBoostPercent - (int) (Math.random() * 5 + 1);
                            // message is built but never output
                            new StringBuilder().append("large than normal currentBoostPercent = ").append(currentBoostPercent).toString();
                        }
                    } else {
                        float percent2 = lastBoostPercent * 0.9F;
                        if (currentBoostPercent >= percent2) {
                            currentBoostPercent = (int) percent2;
                            // message is built but never output
                            new StringBuilder().append("large than before currentBoostPercent = ").append(currentBoostPercent).toString();
                        }
                    }
                    BoostStateManager.getInstance().setLastBoostPercent(currentBoostPercent);
                }
                // The message is passed to the view through postMessage; on a recent boost it is
                // boost_invalid_done, and otherwise it is either the app count or empty.
                getBoostView(BoostWidgetFragment.this).postMessage(msg);

                releaseSelectedApps(BoostWidgetFragment.this, releaseList);
            }

            @Override
            public void onFailed(int errorType, String errMsg) {
                // A failed scan posts an empty message and kills nothing.
                getBoostView(BoostWidgetFragment.this).postMessage("");
            }

            @Override
            public void onCanceled() {
            }
        };
        MemoryScanner.getInstance().addListener(scanListener);
    }

    /**
     * These static helpers give the anonymous listeners access to the fragment's methods and
     * fields.
     */
    public static void releaseSelectedApps(BoostWidgetFragment boostWidgetFragment, List<HSAppMemory> releaseList) {
        boostWidgetFragment.releaseApps(releaseList);
    }

    public final void releaseApps(List<HSAppMemory> releaseList) {
        // The kill runs with a listener whose callbacks are all empty, so no result is reported.
        MemoryScanner.getInstance().killApps(releaseList, new MemoryScanner.MemoryListener() {
            @Override
            public void onProgress(int progress, int total, HSAppMemory appMemory) {
            }

            @Override
            public void onFinished(List<HSAppMemory> releaseList, long releaseSize) {
            }

            @Override
            public void onFailed(int errorType, String errMsg) {
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    public static FastBoostView getBoostView(BoostWidgetFragment fragment) {
        return fragment.boostView;
    }

    public static AppCompatActivity getHostActivity(BoostWidgetFragment fragment) {
        return fragment.hostActivity;
    }
}
