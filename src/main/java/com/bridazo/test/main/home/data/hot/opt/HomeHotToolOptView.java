/*
 * Lists the available hot tool cards as rows of this layout and keeps their highlight marks and
 * contents current. ToolListFactory builds the card list once, lazily: it creates ten cards, drops
 * the unavailable ones and orders the rest with HotToolComparator. The constructor registers this
 * view as a lifecycle observer of its activity, restores highlight marks from HotToolPrefs or
 * picks random ones, then adds each card's root view at 72dp height. Resuming the activity
 * refreshes every card's tip and views.
 */
package com.bridazo.test.main.home.data.hot.opt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.drabevik.max.core.ArrayShuffler;
import com.drabevik.max.core.CollectionUtils;
import com.drabevik.max.core.DensityUtils;
import com.drabevik.max.core.EighthHotToolCard;
import com.drabevik.max.core.FifthHotToolCard;
import com.drabevik.max.core.FirstHotToolCard;
import com.drabevik.max.core.FourthHotToolCard;
import kotlin.jvm.functions.Function0;
import com.drabevik.max.core.HotToolCardView;
import com.drabevik.max.core.HotToolPrefs;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.drabevik.max.core.NinthHotToolCard;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.SecondHotToolCard;
import com.drabevik.max.core.SeventhHotToolCard;
import com.drabevik.max.core.SixthHotToolCard;
import com.drabevik.max.core.TenthHotToolCard;
import com.drabevik.max.core.ThirdHotToolCard;
import com.drabevik.max.core.ToolScheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class HomeHotToolOptView extends LinearLayout implements DefaultLifecycleObserver {

    public final AppCompatActivity activity;
    /**
     * Built on first access and then reused, so every method works on the same card instances that
     * are added as child views.
     */
    public final Lazy toolList = LazyKt.lazy(new ToolListFactory());

    public HomeHotToolOptView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HomeHotToolOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast sits outside the try block, so a context that is not an AppCompatActivity
        // throws ClassCastException from the constructor.
        activity = (AppCompatActivity) context;
        // Any exception from registering, restoring or adding cards is printed and swallowed,
        // which can leave the layout with only some of the cards or none.
        try {
            activity.getLifecycle().addObserver(this);
            // This is the first access to the lazy list, so the cards are built here and their
            // highlight marks are set before they are added as views.
            restoreToolStates();
            for (HotToolCardView hotToolCardView : getHotToolList()) {
                // The height is 72dp converted to pixels.
                addView(hotToolCardView.getRootView(), LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(72));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the available tools, highest priority first.
    private final class ToolListFactory implements Function0<List<HotToolCardView>> {
        @Override
        public List<HotToolCardView> invoke() {
            List<HotToolCardView> list = new ArrayList<>();
            list.add(new FirstHotToolCard(activity));
            list.add(new SecondHotToolCard(activity));
            list.add(new ThirdHotToolCard(activity));
            list.add(new FourthHotToolCard(activity));
            list.add(new FifthHotToolCard(activity));
            list.add(new SixthHotToolCard(activity));
            list.add(new SeventhHotToolCard(activity));
            list.add(new EighthHotToolCard(activity));
            list.add(new NinthHotToolCard(activity));
            list.add(new TenthHotToolCard(activity));
            // Keeps only cards whose isAvailable returns true; if none do, the result is empty and
            // the layout gets no rows.
            Collection<HotToolCardView> available = new ArrayList<>();
            Iterator<HotToolCardView> iterator = list.iterator();
            while (iterator.hasNext()) {
                HotToolCardView tool = iterator.next();
                if (tool.isAvailable()) {
                    available.add(tool);
                }
            }
            // Orders by descending priority: for example, priorities 3, 9, 5 come out as 9, 5, 3.
            return CollectionUtils.sortedWith(available, new HotToolComparator<>());
        }
    }

    private List<HotToolCardView> getHotToolList() {
        return (List) toolList.getValue();
    }

    /**
     * Calls refreshViews on every card; it runs from onResume and is handed to the scheduler
     * callbacks in onAttachedToWindow.
     */
    public final void refreshTools() {
        for (HotToolCardView refreshViews : getHotToolList()) {
            refreshViews.refreshViews();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Runnable refresh = new Runnable() {
            @Override
            public final void run() {
                refreshTools();
            }
        };

        // Each attach makes a new scheduler, and the same refresh Runnable is set as all three of
        // its callbacks.
        ToolScheduler scheduler = new ToolScheduler();
        scheduler.setPrimaryCallback(refresh);
        scheduler.setSecondaryCallback(refresh);
        scheduler.setTertiaryCallback(refresh);
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onDestroy(lifecycleOwner);
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onPause(lifecycleOwner);
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onStop(lifecycleOwner);
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
        DefaultLifecycleObserver.super.onCreate(lifecycleOwner);
    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {
        for (HotToolCardView refreshTip : getHotToolList()) {
            refreshTip.refreshTip();
        }
        refreshTools();
    }

    // Highlights a random subset of tools; the count comes from remote config.
    public final void selectRandomTools() {
        ArrayList arrayList = new ArrayList();
        // red_num is read as a double with a default of 0 and truncated by the cast, so 2.9 gives
        // 2; zero or below skips both the pick and the save, so nothing is stored.
        int redNum = (int) RemoteConfig.getConfig("topic-7wbmd2h6f", "main_list").getDouble("red_num", 0.0d);
        if (redNum > 0) {
            int index;
            int position = 0;
            int size = getHotToolList().size();
            // The identity index array is shuffled, and its leading positions then pick distinct
            // cards with no repeats.
            Integer[] numArr = new Integer[size];
            for (index = 0; index < size; index++) {
                numArr[index] = Integer.valueOf(index);
            }
            ArrayShuffler.shuffle(numArr);
            // min is the last shuffled position to mark: with 5 cards and redNum 3 it is 2,
            // marking three cards; with redNum 8 it is 4, marking all five. With no cards it is -1
            // and the loop is skipped.
            int min = Math.min(size - 1, redNum - 1);
            if (min >= 0) {
                while (true) {
                    ((HotToolCardView) getHotToolList().get(numArr[position].intValue())).setHighlighted(true);
                    arrayList.add(((HotToolCardView) getHotToolList().get(numArr[position].intValue())).getFunctionName());
                    if (position == min) {
                        break;
                    }
                    position++;
                }
            }
            HotToolPrefs.INSTANCE.saveHighlightedTools(arrayList);
        }
    }

    public final void restoreToolStates() {
        if (!getHotToolList().isEmpty()) {
            List<String> highlighted = HotToolPrefs.INSTANCE.getHighlightedTools();
            // Only a null result starts a fresh random pick; a stored empty list is kept as is, so
            // no card is marked.
            if (highlighted == null) {
                selectRandomTools();
                return;
            }
            for (HotToolCardView hotToolCardView : getHotToolList()) {
                // Cards match stored entries by function name; stored names with no available card
                // are ignored.
                if (highlighted.contains(hotToolCardView.getFunctionName())) {
                    hotToolCardView.setHighlighted(true);
                }
            }
        }
    }
}
