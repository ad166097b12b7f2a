/*
 * Fills the six tiles of the home page's primary tool grid from a filtered list of tool modules
 * each time the activity resumes. The constructor inflates the grid layout and collects the tiles
 * with ids itemView1 to itemView6, in that order. The module list is built lazily on the first
 * resume. onResume pairs tile i with module i, wires its click to open the module and sets its
 * icon and title. It shows a reminder badge on at most four tiles whose scanner asks for one.
 */
package com.bridazo.test.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.drabevik.max.core.AppManagerModule;
import com.drabevik.max.core.BatterySaveModule;
import com.drabevik.max.core.ChatCleanModule;
import com.drabevik.max.core.CpuCoolerModule;
import com.drabevik.max.core.CpuFunctionModule;
import com.drabevik.max.core.DeepBoostModule;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.drabevik.max.core.HotToolEntry;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;
import kotlin.Lazy;
import com.drabevik.max.core.OneTapBoostModule;
import com.drabevik.max.core.PhoneBoostModule;
import com.drabevik.max.core.PrimaryToolData;
import com.drabevik.max.core.PreScanReminder;
import com.drabevik.max.core.ToolScanner;
import kotlin.jvm.functions.Function0;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The tools listed on the homepage.
 */
public final class HomePrimaryToolView extends ConstraintLayout implements DefaultLifecycleObserver {

    /**
     * The context is cast to AppCompatActivity, which serves as the lifecycle owner and as the
     * host passed to tool.show.
     */
    public final AppCompatActivity activity;
    /**
     * Tiles in id order itemView1 to itemView6; index i is paired with module i.
     */
    public final List<HomePrimaryToolItemView> itemViews;
    /**
     * Filtered module list, created on the first onResume and reused on every later one.
     */
    public final Lazy primaryToolsLazy;

    public HomePrimaryToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePrimaryToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        itemViews = new ArrayList();
        primaryToolsLazy = LazyKt.lazy(PrimaryToolListFactory.INSTANCE);

        activity = (AppCompatActivity) context;
        // Registered before inflation; the tiles stay unpopulated until the first onResume.
        activity.getLifecycle().addObserver(this);
        inflate(context, R.layout.home_primary_tools, this);
        // Raw-typed alias of the field. Each id found below must name a HomePrimaryToolItemView,
        // or the get in onResume throws ClassCastException.
        List itemViews = this.itemViews;

        View itemView = findViewById(R.id.itemView1);
        // Throws if the layout lacks this id, so all six ids must exist in home_primary_tools.
        Intrinsics.checkNotNullExpressionValue(itemView, "findViewById(R.id.itemView1)");
        itemViews.add(itemView);

        itemView = findViewById(R.id.itemView2);
        Intrinsics.checkNotNullExpressionValue(itemView, "findViewById(R.id.itemView2)");
        itemViews.add(itemView);

        itemView = findViewById(R.id.itemView3);
        Intrinsics.checkNotNullExpressionValue(itemView, "findViewById(R.id.itemView3)");
        itemViews.add(itemView);

        itemView = findViewById(R.id.itemView4);
        Intrinsics.checkNotNullExpressionValue(itemView, "findViewById(R.id.itemView4)");
        itemViews.add(itemView);

        itemView = findViewById(R.id.itemView5);
        Intrinsics.checkNotNullExpressionValue(itemView, "findViewById(R.id.itemView5)");
        itemViews.add(itemView);

        itemView = findViewById(R.id.itemView6);
        Intrinsics.checkNotNullExpressionValue(itemView, "findViewById(R.id.itemView6)");
        itemViews.add(itemView);

    }

    /**
     * Default-argument constructor: bit 2 of mask nulls attrs and bit 4 zeroes defStyle; marker is
     * unused.
     */
    public HomePrimaryToolView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    private List<HotToolEntry> getPrimaryToolList() {
        // The lazy yields the filtered ArrayList built by PrimaryToolListFactory.
        return (List) primaryToolsLazy.getValue();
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
        // The loop covers the shorter of the tiles and the modules. For example, five enabled
        // modules fill tiles 1 to 5, and tile 6 keeps its layout defaults. The badge count
        // restarts at zero on every resume.
        int idx = 0;
        int reddotViewCount = 0;
        while (idx < itemViews.size() && idx < getPrimaryToolList().size()) {
            final HotToolEntry tool = getPrimaryToolList().get(idx);
            // Populate the views of HotTools.
            HomePrimaryToolItemView itemView = itemViews.get(idx);
            // A fresh listener replaces the old one on each resume. A click records the scanner
            // name as shown, if the tool has a scanner, before opening the tool.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ToolScanner scanner = tool.getViewHolder().getScanner();
                    if (scanner != null) {
                        PreScanReminder.recordShown(scanner.getName());
                    }
                    tool.show(activity);
                }
            });
            PrimaryToolData viewHolder = tool.getViewHolder();
            // Set the icon of the HotTool.
            itemView.getIconView().setImageDrawable(viewHolder.getIcon());
            // Set the title of the tool.
            itemView.getTitleView().setText(viewHolder.getTitle());
            // Check if there is an available scanner.
            ToolScanner scanner = viewHolder.getScanner();
            // Tools without a scanner leave their tile's badge untouched.
            if (scanner != null) {
                // Check if the scanner is allowed to show reminder and there are reddots left.
                if (reddotViewCount < 4 && scanner.shouldShowReminder()) {
                    // Set reminder text.
                    itemView.getRedPointView().setText(scanner.getReminderText());
                    itemView.getRedPointView().setVisibility(View.VISIBLE);
                    // Example: if the first five scanners all want a reminder, tiles 1 to 4 show
                    // badges and tile 5's badge is set GONE.
                    reddotViewCount = reddotViewCount + 1;
                } else {
                    // Dismiss reddot view.
                    itemView.getRedPointView().setVisibility(View.GONE);
                }
            }
            idx = idx + 1;
        }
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

    private static final class PrimaryToolListFactory extends Lambda<List<? extends HotToolEntry>> implements Function0<List<? extends HotToolEntry>> {

        /**
         * Stateless initializer for the lazy, shared through its single INSTANCE.
         */
        static final PrimaryToolListFactory INSTANCE = new PrimaryToolListFactory();

        PrimaryToolListFactory() {
            super(0);
        }

        @Override
        public final List<HotToolEntry> invoke() {
            // 创建空列表
            final List tools = new ArrayList();
            // List order sets tile order: the first enabled module goes to itemView1.
            tools.add(new CpuCoolerModule());
            tools.add(new CpuFunctionModule());
            tools.add(new BatterySaveModule());
            tools.add(new PhoneBoostModule());
            tools.add(new OneTapBoostModule());
            tools.add(new DeepBoostModule());
            tools.add(new AppManagerModule());
            tools.add(new ChatCleanModule());
            // Filter enables.

            final ArrayList enables = new ArrayList();

            // Keeps only modules whose isEnabled is true. Of the eight candidates, at most six get
            // a tile, and any further enabled modules are not shown.
            final Iterator iterator = tools.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                HotToolEntry element = (HotToolEntry) iterator.next();
                HotToolEntry tool = element;
                if (tool.isEnabled()) {
                    enables.add(element);
                }
            }

            return enables;
        }
    }
}
