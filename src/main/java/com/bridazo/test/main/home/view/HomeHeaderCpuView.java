/*
 * Shows the CPU header on the home page and animates its colors between a blue and a red style as
 * the cooled flag from HomeViewModel changes. The constructor inflates the layout, pads it below
 * the status bar and paints both the view holder and blueState blue. attach stores the
 * PageProvider and starts observing the live data, and release clears both. Each new flag value
 * goes through observer to updateStyle, which restyles the holder, sets redState to the target
 * style and runs a 400 ms animator that blends blueState and redState into interpolatedState. The
 * expanded flag, set by setHeaderSelected, gates both pushing that state to the provider and the
 * click that opens the cooler.
 */
package com.bridazo.test.main.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.drabevik.max.core.ActivityLauncher;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ClickTracker;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.HeaderStyle;
import com.drabevik.max.core.HeaderViewHolder;
import com.drabevik.max.core.HeaderViewHost;
import com.drabevik.max.core.HomeViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.drabevik.max.core.PageItem;
import com.drabevik.max.core.PageProvider;
import com.drabevik.max.core.StatusBarUtils;
import kotlin.jvm.functions.Function0;
import com.bridazo.test.R;

/**
 * A Header view for displaying CPU information and quick access to Cpu Cooler.
 */
public final class HomeHeaderCpuView extends ConstraintLayout implements HeaderViewHost {

    /**
     * The constructor casts the context to AppCompatActivity, so the view must be created with an
     * activity context or the cast throws. The activity scopes the view model, owns the live-data
     * observation, and is used for strings and for launching the cooler.
     */
    public final AppCompatActivity activity;
    /**
     * Set by attach and nulled by release; every use checks it for null first.
     */
    public PageProvider listener;
    /**
     * Delays the ViewModelProviders lookup until attach or release first needs it. Because the
     * scope is the activity, any other caller scoped to the same activity gets the same instance.
     */
    public final Lazy viewModelLazy;
    public final HeaderViewHolder viewHolder;
    // Status of CpuHeaderView being whether at
    // start position or at target position.
    public final PageItem blueState;
    /**
     * Second endpoint of the color blend; updateStyle applies the new target style to it before
     * starting the animator.
     */
    public final PageItem redState;
    /**
     * Scratch state rewritten on every animation frame from blueState, redState and the animated
     * fraction, then handed to the provider.
     */
    public final PageItem interpolatedState;
    /**
     * Kept so that a new style change can cancel a transition that is still running before
     * starting its own.
     */
    public ValueAnimator colorAnimator;
    /**
     * Last style applied. updateStyle compares against it to skip repeated values, and it starts
     * as the blue style.
     */
    public HeaderStyle currentStyle;
    public boolean expanded;
    /**
     * Each lazy creates its style once per view, so getBlueStyle and getRedStyle return the same
     * instance on every call.
     */
    public final Lazy blueStyleLazy = LazyKt.lazy(BlueStyleFactory.INSTANCE);
    public final Lazy redStyleLazy = LazyKt.lazy(RedStyleFactory.INSTANCE);

    /**
     * Receives the cooled flag from the view model. A null value is ignored, true selects the blue
     * style and false selects the red one.
     */
    public final Observer<Boolean> observer = new Observer<Boolean>() {
        @Override
        public final void onChanged(Boolean value) {
            if (value != null) {
                updateStyle(value);
            }
        }
    };

    public HomeHeaderCpuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderCpuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        // currentStyle starts blue, matching the colors applied at the end of the constructor, so
        // a first true value from the live data changes nothing.
        currentStyle = getBlueStyle();
        blueState = new PageItem();
        interpolatedState = new PageItem();
        redState = new PageItem();

        activity = (AppCompatActivity) context;
        viewModelLazy = LazyKt.lazy(new Function0<HomeViewModel>() {
            @Override
            public final HomeViewModel invoke() {
                ViewModel tempViewModel = ViewModelProviders.of(activity).get(HomeViewModel.class);
                Intrinsics.checkNotNullExpressionValue(tempViewModel, "ViewModelProviders.of(ac…omeViewModel::class.java)");
                return (HomeViewModel) tempViewModel;
            }
        });
        inflate(context, R.layout.home_header_cpu_content, this);
        // Top padding equals the status bar height, so the content starts below it.
        setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        viewHolder = new HeaderViewHolder(this, "HomeHeaderCpuView");
        // Taps anywhere on the holder's root view go to openCpuCooler, which ignores them while
        // the header is not expanded.
        viewHolder.getRootView().setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                openCpuCooler();
            }
        });

        blueState.applyStyle(context, getBlueStyle());
        viewHolder.applyStyle(context, getBlueStyle());
    }

    /**
     * Default-argument constructor: bit 2 of mask replaces attrs with null and bit 4 replaces
     * defStyle with 0. For example, mask 6 gives (context, null, 0); marker is unused.
     */
    public HomeHeaderCpuView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    @Override
    public void setHeaderSelected(boolean selected) {
        expanded = selected;
        // When selected, blueState is pushed only if the provider already has a page whose colors
        // differ. A null page or matching colors leave the provider unchanged.
        if (selected && listener != null) {
            PageItem page = listener.getPage();
            if (page != null && !page.isSameColors(blueState)) {
                listener.setPage(blueState);
            }
        }
    }

    @Override
    public HeaderViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public void attach(PageProvider listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;

        // With the activity as lifecycle owner, updates arrive only while it is at least started.
        // release removes this same observer instance.
        getViewModel().getCpuCooledLiveData().observe(activity, observer);
    }

    @Override
    public void release() {
        listener = null;

        getViewModel().getCpuCooledLiveData().removeObserver(observer);
    }

    @Override
    public void setPageProgress(float progress) {
        viewHolder.updateProgress(1.0f, progress);
    }

    @Override
    public void updateScroll(float progress, int scrollDistance) {
        viewHolder.updateScroll(isReady(), progress, scrollDistance, 1.0f);
    }

    public final boolean isReady() {
        // True only when this header is selected, attached and the provider reports a page.
        return expanded && listener != null && listener.hasPage();
    }

    public final void openCpuCooler() {
        // Clicks while the header is not expanded are dropped before any logging or launch.
        if (!expanded) {
            return;
        }
        // Two analytics events and one click record are written before the cooler screen starts.
        Analytics.logEvent("topic-7roccc8kd", "topbtn_cpu_clicked");
        Analytics.logEvent("topic-7rtzek6qk", "main_cpu_clicked");
        ClickTracker.recordClick("CpuCooler");
        ActivityLauncher.startPhoneCooler(activity);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the view holder release when the view leaves the window; the live-data observer is
        // only removed by release.
        viewHolder.release();
    }

    public final void updateStyle(boolean applyBlueStyle) {
        // Example: a false value gives the red style. If currentStyle is already red, the call
        // returns before any text, icon or animation change.
        HeaderStyle targetStyle = applyBlueStyle ? getBlueStyle() : getRedStyle();
        if (Intrinsics.areEqual(targetStyle, currentStyle)) {
            return;
        }
        currentStyle = targetStyle;
        // Update button desc and state.
        if (applyBlueStyle) {
            // Blue shows the cleaned description. Red shows the clean description and also sets
            // icon state 1.
            viewHolder.getDescView().setText(activity.getString(R.string.main_header_cpu_button_desc_cleaned));
        } else {
            viewHolder.getDescView().setText(activity.getString(R.string.main_header_cpu_button_desc_clean));
            viewHolder.setIconState(1);
        }
        viewHolder.applyStyle(activity, targetStyle);

        // redState gets the target style whether it is blue or red, making it the second endpoint
        // of the blend.
        redState.applyStyle(activity, targetStyle);
        // Cancelling an animator also fires its onAnimationEnd. That copies the current
        // interpolatedState into blueState, so the next transition starts from the colors shown at
        // that moment.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        // Linear from 0 to 1 over 400 ms; for example, at 200 ms the fraction is 0.5, halfway
        // between blueState and redState.
        colorAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        colorAnimator.setDuration(400L);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                interpolatedState.interpolate(animation.getAnimatedFraction(), blueState, redState);
                // Frames are always computed, but they are only pushed to the provider while the
                // header is expanded and attached.
                if (expanded && listener != null) {
                    listener.setPage(interpolatedState);
                }
            }
        });
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkNotNullParameter(animation, "animation");
                // After the animation, blueState holds the finished colors, so the next style
                // change and setHeaderSelected start from them.
                blueState.copyFrom(interpolatedState);
            }
        });
        colorAnimator.start();
    }

    private HomeViewModel getViewModel() {
        return (HomeViewModel) viewModelLazy.getValue();
    }

    private HeaderStyle.Blue getBlueStyle() {
        return (HeaderStyle.Blue) blueStyleLazy.getValue();
    }

    private HeaderStyle.Red getRedStyle() {
        return (HeaderStyle.Red) redStyleLazy.getValue();
    }

    /**
     * Stateless initializer for the blue-style lazy, shared through its single INSTANCE;
     * RedStyleFactory below follows the same pattern for the red style.
     */
    private static final class BlueStyleFactory extends Lambda<HeaderStyle.Blue> implements Function0<HeaderStyle.Blue> {
        @Override
        public final HeaderStyle.Blue invoke() {
            return new HeaderStyle.Blue();
        }

        static final BlueStyleFactory INSTANCE = new BlueStyleFactory();

        BlueStyleFactory() {
            super(0);
        }
    }

    private static final class RedStyleFactory extends Lambda<HeaderStyle.Red> implements Function0<HeaderStyle.Red> {
        @Override
        public final HeaderStyle.Red invoke() {
            return new HeaderStyle.Red();
        }

        static final RedStyleFactory INSTANCE = new RedStyleFactory();

        RedStyleFactory() {
            super(0);
        }
    }
}
