/*
 * Shows apps with background mobile data use as a checkable list, with a trust button and a clean
 * button that act on the checked apps. setUsageData adds a row per record and checks every
 * package, so both buttons start enabled. The selectedPackages set is shared by row binding, row
 * clicks and the buttons, and updateButtonStates must run after each change to it. Both buttons
 * record the handled apps, remove their rows with a staggered slide-out, and refresh the empty
 * state only after the item animations finish. A non-removable placeholder row is always present,
 * so an empty list means an item count of one.
 */
package com.bridazo.test.module.whostealdata;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.core.AbstractFlexibleItem;
import com.drabevik.max.core.AdapterItem;
import com.drabevik.max.core.AppContext;
import com.drabevik.max.core.AppIconLoader;
import com.drabevik.max.core.AppConfigProvider;
import com.drabevik.max.core.AppMemoryCleaner;
import com.drabevik.max.core.DimensUtils;
import com.drabevik.max.core.DividerDecoration;
import com.drabevik.max.core.ItemAdapter;
import com.drabevik.max.core.ItemViewHolder;
import com.drabevik.max.core.PreferenceHelper;
import com.bridazo.test.R;
import com.drabevik.max.core.SlideOutItemAnimator;
import com.drabevik.max.core.WhoStealDataManager;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WhoStealDataDetailView extends FrameLayout {
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Keyed by package name, so every row with the same package shares one checked state.
     */
    private Set<String> selectedPackages = new HashSet<>();
    private FlashButton cleanButton;
    private FlashButton trustButton;
    /**
     * Package-private so the usage callback can hide it on failure.
     */
    View progressView;
    SlideOutItemAnimator itemAnimator;
    /**
     * Bound to the looper of the thread that builds the view, so posted runnables run on that
     * thread.
     */
    public Handler handler = new Handler();
    public CleanedListener cleanedListener;
    private ItemAdapter<AdapterItem> adapter;

    public WhoStealDataDetailView(final Context context) {
        super(context);
        initViews(context);
    }

    public WhoStealDataDetailView(final Context context, final AttributeSet set) {
        super(context, set);
        initViews(context);
    }

    public WhoStealDataDetailView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Enables both buttons only when at least one package is checked. The disabled clean button
     * gets a grey SRC_ATOP filter on its background, which is cleared again on enable. Elevation
     * is set only on API 21 and above, where setElevation exists.
     */
    private void updateButtonStates() {
        if (selectedPackages.size() > 0) {
            trustButton.setEnabled(true);
            trustButton.setTextColor(ContextCompat.getColor(getContext(), R.color.cq));
            cleanButton.setEnabled(true);
            cleanButton.getBackground().setColorFilter(null);
            cleanButton.setTextColor(ContextCompat.getColor(getContext(), R.color.p_));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                trustButton.setElevation(DimensUtils.dpToPx(4));
                cleanButton.setElevation(DimensUtils.dpToPx(4));
            }
        } else {
            trustButton.setEnabled(false);
            trustButton.setTextColor(ContextCompat.getColor(getContext(), R.color.co));
            cleanButton.setEnabled(false);
            cleanButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            cleanButton.setTextColor(ContextCompat.getColor(getContext(), R.color.pa));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                trustButton.setElevation(0);
                cleanButton.setElevation(0);
            }
        }
    }

    /**
     * One list row for a usage record; as an inner class it reads the view's context and
     * selectedPackages.
     */
    final class AppUsageItem extends AbstractFlexibleItem {
        final AppBackgroundUsageInfo usageInfo;

        private AppUsageItem(final AppBackgroundUsageInfo usageInfo) {
            this.usageInfo = usageInfo;
        }

        @Override
        public final int getLayoutRes() {
            return R.layout.j2;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter itemAdapter, final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
            return new AppViewHolder(layoutInflater.inflate(R.layout.j2, null), itemAdapter);
        }

        @Override
        public final void bindViewHolder(final ItemAdapter itemAdapter, final RecyclerView.ViewHolder viewHolder, final int position) {
            final AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            AppIconLoader.with(WhoStealDataDetailView.this.getContext()).load(usageInfo.packageName).into(appViewHolder.iconView);
            appViewHolder.nameView.setText(AppConfigProvider.getInstance().getAppName(usageInfo.packageName));
            // Shows the mobile byte count in human-readable form.
            appViewHolder.sizeView.setText(Formatter.formatFileSize(WhoStealDataDetailView.this.getContext(), usageInfo.mobileBytes));
            // Set on every bind so a recycled holder never keeps another row's checked state.
            appViewHolder.checkBox.setChecked(selectedPackages.contains(usageInfo.packageName));
        }

        @Override
        public final boolean equals(final Object o) {
            // Equal items have equal records and therefore the same package name, so hashing by
            // the name alone stays consistent with this equals.
            return this == o || o instanceof AppUsageItem && ((AppUsageItem) o).usageInfo.equals(usageInfo);
        }

        @Override
        public final int hashCode() {
            return usageInfo.packageName.hashCode();
        }
    }

    final class AppViewHolder extends ItemViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView sizeView;
        private final CheckBox checkBox;

        private AppViewHolder(final View view, final ItemAdapter itemAdapter) {
            super(view, itemAdapter);
            this.iconView = (ImageView) itemView.findViewById(R.id.u5);
            this.nameView = (TextView) itemView.findViewById(R.id.u6);
            this.sizeView = (TextView) itemView.findViewById(R.id.u7);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.u8);
            // Toggles the row's package in the selection. The instanceof check skips the
            // placeholder row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (itemAdapter.getItem(getAdapterPosition()) instanceof AppUsageItem) {
                        final String packageName = ((AppUsageItem) itemAdapter.getItem(getAdapterPosition())).usageInfo.packageName;
                        if (!selectedPackages.contains(packageName)) {
                            selectedPackages.add(packageName);
                        } else {
                            selectedPackages.remove(packageName);
                        }
                        updateButtonStates();
                        // Updates only this checkbox instead of rebinding the row.
                        AppViewHolder.this.checkBox.setChecked(selectedPackages.contains(packageName));
                    }
                }
            });
        }
    }

    /**
     * An empty, disabled, non-selectable row. The buttons collect only AppUsageItem positions, so
     * this row is never removed and updateEmptyState can count on it. Equality by identity keeps
     * it distinct from every other item.
     */
    final class PlaceholderItem extends AbstractFlexibleItem {
        @Override
        public final int getLayoutRes() {
            return R.layout.j3;
        }

        @Override
        public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter itemAdapter, final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
            return new PlaceholderViewHolder(layoutInflater.inflate(R.layout.j3, null), itemAdapter);
        }

        @Override
        public final void bindViewHolder(final ItemAdapter itemAdapter, final RecyclerView.ViewHolder viewHolder, final int position) {
        }

        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final boolean isSelectable() {
            return false;
        }

        @Override
        public final boolean equals(final Object o) {
            return this == o;
        }
    }

    final class PlaceholderViewHolder extends ItemViewHolder {
        private PlaceholderViewHolder(final View view, final ItemAdapter itemAdapter) {
            super(view, itemAdapter);
        }
    }

    /**
     * One item or fewer means only the placeholder is left. Any running fade is cancelled and
     * alpha reset, so repeated calls restart the 500 ms fade-in from zero.
     */
    final void updateEmptyState() {
        // Only the placeholder item is left
        if (adapter.getItemCount() <= 1) {
            recyclerView.setVisibility(INVISIBLE);
            emptyView.animate().cancel();
            emptyView.setAlpha(0.0f);
            emptyView.setVisibility(VISIBLE);
            emptyView.animate()
                    .alpha(1.0f)
                    .setDuration(500L)
                    .start();
        } else {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(INVISIBLE);
        }
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.pq, this);
        recyclerView = (RecyclerView) findViewById(R.id.bd1);
        emptyView = findViewById(R.id.bd0);
        trustButton = (FlashButton) findViewById(R.id.bd5);
        cleanButton = (FlashButton) findViewById(R.id.bd4);
        progressView = findViewById(R.id.bd3);
        adapter = new ItemAdapter<>(null);
        // Added before any data arrives, so an empty list has a count of 1.
        adapter.addItem(new PlaceholderItem());
        // Orientation 1 is vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        itemAnimator = new SlideOutItemAnimator() {
            @Override
            protected final void animateRemoveImpl(final RecyclerView.ViewHolder viewHolder, final int index) {
                // Slides the row left by the full root width. Each row waits index x
                // removeDelayStep, so with 60 ms the third row (index 2) starts after 120 ms.
                ViewCompat.animate(viewHolder.itemView)
                        .translationX(-viewHolder.itemView.getRootView().getWidth())
                        .setDuration(300L)
                        .setStartDelay(index * removeDelayStep)
                        .setInterpolator(removeInterpolator)
                        .setListener(new SlideOutItemAnimator.RemoveListener(viewHolder))
                        .start();
            }
        };
        itemAnimator.setMoveDuration(300L);
        itemAnimator.setChangeDuration(300L);
        itemAnimator.setRemoveDuration(300L);
        itemAnimator.removeDelayStep = 60L;
        // Removals run from top to bottom
        itemAnimator.removeOrderComparator = new Comparator() {
            @Override
            public final int compare(final Object o1, final Object o2) {
                return Float.valueOf(((RecyclerView.ViewHolder) o1).itemView.getY()).compareTo(((RecyclerView.ViewHolder) o2).itemView.getY());
            }
        };
        recyclerView.setItemAnimator(itemAnimator);
        final DividerDecoration divider = new DividerDecoration(context);
        divider.enabled = true;
        recyclerView.addItemDecoration(divider);

        trustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // With nothing checked the click does nothing; this guards against a tap arriving
                // while the button is still clickable.
                if (selectedPackages.size() == 0) {
                    return;
                }
                // Maps each checked package to its Wi-Fi bytes and collects its adapter position.
                // Positions are gathered in ascending order.
                final Map<String, Long> map = new HashMap<String, Long>();
                final List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < adapter.getItemCount(); ++i) {
                    if (adapter.getItem(i) instanceof AppUsageItem) {
                        final AppUsageItem appUsageItem = (AppUsageItem) adapter.getItem(i);
                        if (selectedPackages.contains(appUsageItem.usageInfo.packageName)) {
                            map.put(appUsageItem.usageInfo.packageName, appUsageItem.usageInfo.wifiBytes);
                            list.add(i);
                        }
                    }
                }
                final Set<String> keySet = map.keySet();
                final List<String> trustedApps = WhoStealDataManager.getTrustedApps();
                // Removing and then re-adding makes each selected package appear once, at the end.
                // For example, trusted [a, b] with selection {b, c} becomes [a] and then a plus b
                // and c in key-set order.
                trustedApps.removeAll(keySet);
                trustedApps.addAll(keySet);
                // Persists the trusted list as one string, with packages joined by ';'.
                PreferenceHelper.get(AppContext.getContext(), "optimizer_who_steal_data").putString("PREF_KEY_TRUSTED_APPS", TextUtils.join(";", trustedApps));
                WhoStealDataManager.recordHandledApps(map);
                adapter.removeItems(list);
                selectedPackages.clear();
                updateButtonStates();
                // Removing before posting keeps at most one refresh queued; the runnable's running
                // flag also drops repeats while it waits.
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (selectedPackages.size() == 0) {
                    return;
                }
                // Blocks repeat taps until the removal animations finish, where clickability is
                // restored.
                cleanButton.setClickable(false);
                final Map<String, Long> map = new HashMap<String, Long>();
                final List<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < adapter.getItemCount(); ++i) {
                    if (adapter.getItem(i) instanceof AppUsageItem) {
                        final AppUsageItem appUsageItem = (AppUsageItem) adapter.getItem(i);
                        if (selectedPackages.contains(appUsageItem.usageInfo.packageName)) {
                            map.put(appUsageItem.usageInfo.packageName, appUsageItem.usageInfo.wifiBytes);
                            list.add(i);
                        }
                    }
                }
                final List<HSAppMemory> apps = new ArrayList<HSAppMemory>();
                for (final String packageName : map.keySet()) {
                    apps.add(new HSAppMemory(packageName));
                }
                // The rows are removed right after this call rather than after the cleaner reports
                // back through its callbacks.
                AppMemoryCleaner.InstanceHolder.getInstance().cleanApps(apps, new AppMemoryCleaner.CleanCallback() {
                    @Override
                    public final void onStarted() {
                    }

                    @Override
                    public final void onProgressUpdated(final int processed, final int total, final HSAppMemory app) {
                    }

                    @Override
                    public final void onFailed(final int code, final String reason) {
                    }

                    @Override
                    public final void onSucceeded(final List<HSAppMemory> cleaned, final long availableMemory) {
                    }
                }, handler);
                WhoStealDataManager.recordHandledApps(map);
                adapter.removeItems(list);
                selectedPackages.clear();
                updateButtonStates();
                handler.removeCallbacks(delayedRefreshRunnable);
                handler.post(delayedRefreshRunnable);
                // The number of distinct checked packages found in the list, captured for the
                // listener callback.
                final int size = apps.size();
                // Posted so the removals are queued with the animator before isRunning is asked.
                // isRunning calls the listener at once if nothing is animating, otherwise when all
                // animations end.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public final void onAnimationsFinished() {
                                cleanButton.setClickable(true);
                                if (cleanedListener != null) {
                                    cleanedListener.onAppsCleaned(size);
                                }
                            }
                        });
                    }
                });
            }
        });
        updateEmptyState();
    }

    /**
     * The running flag turns overlapping requests into one wait. When the item animations finish,
     * the empty state is updated straight away.
     */
    private Runnable refreshRunnable = new Runnable() {
        boolean running = false;

        @Override
        public final void run() {
            if (!running) {
                running = true;
                itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public final void onAnimationsFinished() {
                        running = false;
                        updateEmptyState();
                    }
                });
            }
        }
    };

    /**
     * Same as refreshRunnable, but the empty view is shown one second after the clean animations
     * end.
     */
    private Runnable delayedRefreshRunnable = new Runnable() {
        boolean running = false;

        @Override
        public final void run() {
            if (!running) {
                running = true;
                itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public final void onAnimationsFinished() {
                        running = false;
                        // Update the empty state one second later
                        handler.postDelayed(new Runnable() {
                            @Override public final void run() {
                                updateEmptyState();
                            }
                        }, 1000);
                    }
                });
            }
        }
    };

    /**
     * Appends rows and checks every package without clearing earlier rows or selections, so a
     * second call adds to the list. An empty input shows the empty view and disables both buttons.
     */
    public final void setUsageData(List<AppBackgroundUsageInfo> usageInfoList) {
        List<AdapterItem> infoList = new ArrayList<>();
        for (AppBackgroundUsageInfo info : usageInfoList) {
            infoList.add(new AppUsageItem(info));
            selectedPackages.add(info.packageName);
        }
        adapter.addItems(infoList);

        updateEmptyState();
        updateButtonStates();
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Receives the number of apps cleaned, once their rows have finished animating out.
     */
    public interface CleanedListener {
        void onAppsCleaned(int count);
    }
}
