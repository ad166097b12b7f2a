/*
 * Builds the home page's vertical list of hot tool rows and refreshes them when the activity
 * resumes. A lazy factory creates the tool cards once in a fixed order and keeps only those whose
 * isEnabled is true. The constructor then adds each card's view as a full-width 72 dp row. The
 * view registers as a lifecycle observer of the activity in the constructor and on attach, and
 * unregisters on detach. onResume and the callbacks registered on a ToolScheduler all call
 * refreshTools.
 */
package com.bridazo.test.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.drabevik.max.core.AppManagerCard;
import com.drabevik.max.core.BatterySaverCard;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.DensityUtils;
import com.drabevik.max.core.FileManagerCard;
import com.drabevik.max.core.HotToolItem;
import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.JunkCleanCard;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.drabevik.max.core.NetworkBoostCard;
import com.drabevik.max.core.NotificationCleanCard;
import com.drabevik.max.core.PowerBoostCard;
import com.drabevik.max.core.QQCleanCard;
import com.drabevik.max.core.ShortVideoCard;
import com.drabevik.max.core.ToolScheduler;
import com.drabevik.max.core.WechatCleanCard;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HomeHotToolView extends LinearLayout implements DefaultLifecycleObserver {

    /**
     * The context is cast to AppCompatActivity, whose lifecycle drives refreshes, so a
     * non-activity context fails the cast.
     */
    public final AppCompatActivity activity;
    /**
     * Holds the filtered tool list. It is first read in the constructor, so the cards are built
     * during construction.
     */
    public final Lazy toolsLazy;

    public HomeHotToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHotToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        activity = (AppCompatActivity) context;
        toolsLazy = LazyKt.lazy(new HotToolListFactory(context));
        activity.getLifecycle().addObserver(this);
        Iterable<HotToolItem> tools = getHotToolList();
        Iterator<HotToolItem> iterator = tools.iterator();
        while (iterator.hasNext()) {
            // Each row is 72dp high. Rows follow the factory order.
            addView(iterator.next().getViewHolder().getView(), LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(72));
        }
    }

    /**
     * Default-argument constructor: bit 2 of mask nulls attrs and bit 4 zeroes defStyle; marker is
     * unused.
     */
    public HomeHotToolView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    /**
     * Walks every enabled tool in list order and calls isNew on each.
     */
    public final void refreshTools() {
        Iterable<HotToolItem> tools = getHotToolList();
        Iterator<HotToolItem> iterator = tools.iterator();
        while (iterator.hasNext()) {
            iterator.next().isNew();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity.getLifecycle().addObserver(this);
        // The same task is registered for the start, progress and end callbacks, so each of those
        // scheduler phases triggers a refresh.
        Runnable refreshTask = new Runnable() {
            @Override
            public final void run() {
                refreshTools();
            }
        };
        ToolScheduler scheduler = new ToolScheduler();
        scheduler.addStartCallback(refreshTask);
        scheduler.addProgressCallback(refreshTask);
        scheduler.addEndCallback(refreshTask);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters before the superclass detach, so later activity resumes no longer refresh
        // this view.
        activity.getLifecycle().removeObserver(this);
        super.onDetachedFromWindow();
    }

    private List<HotToolItem> getHotToolList() {
        // The lazy yields the filtered ArrayList built by HotToolListFactory.
        return (List) this.toolsLazy.getValue();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // Every resume of the activity refreshes the tools.
        refreshTools();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    private static final class HotToolListFactory extends Lambda<List<? extends HotToolItem>> implements Function0<List<? extends HotToolItem>> {

        /**
         * Context captured from the view's constructor and passed to every card.
         */
        final Context context;

        HotToolListFactory(Context context) {
            super(0);
            this.context = context;
        }

        @Override
        public final List<HotToolItem> invoke() {
            // Insertion order here becomes the row order on screen.
            final List tools = new ArrayList();
            tools.add(new JunkCleanCard(context));
            tools.add(new ShortVideoCard(context));
            tools.add(new QQCleanCard(context));
            tools.add(new WechatCleanCard(context));
            tools.add(new PowerBoostCard(context));
            tools.add(new FileManagerCard(context));
            tools.add(new BatterySaverCard(context));
            tools.add(new NetworkBoostCard(context));
            tools.add(new AppManagerCard(context));
            tools.add(new NotificationCleanCard(context));
            // Filter enables.
            final ArrayList enables = new ArrayList();

            // Keeps only tools whose isEnabled is true. If none qualify, the list is empty and the
            // constructor adds no rows.
            for (Object element : tools) {
                final HotToolItem tool = (HotToolItem) element;
                if (tool.isEnabled()) {
                    enables.add(element);
                }
            }

            return enables;
        }

    }
}
