package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A RecyclerView adapter over {@link AdapterItem} rows: each row creates and binds its own holder;
 * rows with sub items expand and collapse in place; positions can be selected; rows may animate
 * in the first time they scroll into view.
 */
public class ItemAdapter<T extends AdapterItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items = new ArrayList<>();
    private final SparseArray<T> typeInstances = new SparseArray<>();
    private final Set<T> expanded = new HashSet<>();
    private final Set<Integer> selected = new TreeSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    private boolean animationEnabled;
    private boolean entryAnimation;
    private long animationDuration = 300L;
    private Interpolator interpolator = new LinearInterpolator();
    private int lastAnimatedPosition = -1;
    private boolean swipeEnabled;
    private boolean touchEnabled;
    private int pendingRemovals;

    public ItemAdapter(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        expandInitialItems();
    }

    // Rows

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public T getItemAt(int position) {
        return getItem(position);
    }

    /** The top-level rows, without the sub rows shown under expanded ones. */
    public List<T> getCurrentItems() {
        List<T> rows = new ArrayList<>(items);
        for (T item : expanded) {
            rows.removeAll(subItemsOf(item));
        }
        return rows;
    }

    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    public int indexOf(AdapterItem item) {
        return items.indexOf(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void updateDataSet(List<T> newItems) {
        items.clear();
        expanded.clear();
        selected.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        expandInitialItems();
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void updateDataSet(List<T> newItems, boolean animate) {
        updateDataSet(newItems);
    }

    public boolean addItem(T item) {
        return addItem(items.size(), item);
    }

    public boolean addItem(int position, T item) {
        position = Math.max(0, Math.min(position, items.size()));
        items.add(position, item);
        shiftSelection(position, -1);
        notifyItemInserted(position);
        return true;
    }

    public boolean addItems(List<T> newItems) {
        return addItems(items.size(), newItems);
    }

    public boolean addItems(int position, List<T> newItems) {
        position = Math.max(0, Math.min(position, items.size()));
        items.addAll(position, newItems);
        shiftSelection(position, -newItems.size());
        notifyItemRangeInserted(position, newItems.size());
        return true;
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        T item = items.get(position);
        int count = 1;
        if (expanded.remove(item)) {
            count += subItemsOf(item).size();
        }
        for (int i = 0; i < count; i++) {
            items.remove(position);
        }
        shiftSelection(position, count);
        notifyItemRangeRemoved(position, count);
    }

    public void removeItem(T item) {
        removeItem(items.indexOf(item));
    }

    public void removeItemAt(int position) {
        removeItem(position);
    }

    /** Removes the rows at the given positions (highest first, so the others keep their places). */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.reverseOrder());
        for (Integer position : sorted) {
            removeItem(position);
        }
    }

    public void removeItemWithDelay(final T item, long delay, boolean permanent) {
        pendingRemovals++;
        handler.postDelayed(() -> {
            pendingRemovals--;
            removeItem(item);
        }, delay);
    }

    /** True while a delayed removal is pending. */
    public boolean isBusy() {
        return pendingRemovals > 0;
    }

    public void updateItem(T item) {
        updateItem(item, null);
    }

    public void updateItem(T item, Object payload) {
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position, payload);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    // Expanding

    private List<? extends AdapterItem> subItemsOf(AdapterItem item) {
        List<? extends AdapterItem> subs = item == null ? null : item.getSubItems();
        return subs == null ? Collections.<AdapterItem>emptyList() : subs;
    }

    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = getItem(position);
        if (item == null || expanded.contains(item)) {
            return 0;
        }
        List<T> subs = (List<T>) subItemsOf(item);
        if (subs.isEmpty()) {
            return 0;
        }
        expanded.add(item);
        items.addAll(position + 1, subs);
        shiftSelection(position + 1, -subs.size());
        notifyItemRangeInserted(position + 1, subs.size());
        return subs.size();
    }

    public int expand(T item) {
        return expand(items.indexOf(item));
    }

    public void expandItem(T item) {
        expand(item);
    }

    public int collapse(int position) {
        T item = getItem(position);
        if (item == null || !expanded.remove(item)) {
            return 0;
        }
        int count = subItemsOf(item).size();
        for (int i = 0; i < count; i++) {
            items.remove(position + 1);
        }
        shiftSelection(position + 1, count);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    public boolean isExpanded(int position) {
        return expanded.contains(getItem(position));
    }

    public boolean isExpanded(T item) {
        return expanded.contains(item);
    }

    /** Expands the rows that say they start expanded. */
    public void expandInitialItems() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isExpanded()) {
                expand(i);
            }
        }
    }

    /** Position of a sub row among the shown rows (-1 while its group is collapsed). */
    public int getSubItemPosition(AdapterItem subItem) {
        return items.indexOf(subItem);
    }

    public int getHeaderPosition(AdapterItem item) {
        return getSubItemPosition(item);
    }

    // Selection

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void toggleSelection(int position) {
        T item = getItem(position);
        if (item == null || !item.isSelectable()) {
            return;
        }
        if (!selected.remove(position)) {
            selected.add(position);
        }
        notifyItemChanged(position, Boolean.TRUE);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(selected);
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    /** Keeps selected positions on their rows after count rows at position are removed (negative: inserted). */
    private void shiftSelection(int position, int count) {
        Set<Integer> shifted = new TreeSet<>();
        for (Integer p : selected) {
            if (p < position) {
                shifted.add(p);
            } else if (count < 0 || p >= position + count) {
                shifted.add(p - count);
            }
        }
        selected.clear();
        selected.addAll(shifted);
    }

    // Animation and touch settings

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setAnimationsEnabled(boolean enabled) {
        setAnimationEnabled(enabled);
    }

    public void enableAnimations() {
        setAnimationEnabled(true);
    }

    public void setAnimationOnScrolling(boolean enabled) {
        setAnimationEnabled(enabled);
    }

    /** Animate only the rows shown at the start, not later ones scrolled in. */
    public void setEntryAnimationEnabled(boolean enabled) {
        entryAnimation = enabled;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        setAnimationInterpolator(interpolator);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void enableStableIds() {
        setHasStableIds(true);
    }

    // RecyclerView.Adapter

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return item == null ? RecyclerView.NO_ID : item.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        int type = item.getItemViewType();
        if (typeInstances.get(type) == null) {
            typeInstances.put(type, item);
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return typeInstances.get(viewType).createViewHolder(this, inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        T item = items.get(position);
        holder.itemView.setEnabled(item.isEnabled());
        holder.itemView.setActivated(isSelected(position));
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).onBindPosition(position);
        }
        item.bindViewHolder(this, holder, position, payloads);
        animate(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).onRecycle(position);
        }
        T item = getItem(position);
        if (item != null) {
            item.unbindViewHolder(this, holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /** Plays the holder's animators the first time a row is shown while animations are on. */
    private void animate(RecyclerView.ViewHolder holder, int position) {
        if (!animationEnabled || position <= lastAnimatedPosition || !(holder instanceof ItemViewHolder)) {
            return;
        }
        if (entryAnimation && recyclerView != null && recyclerView.getChildCount() > 0
                && lastAnimatedPosition >= 0 && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        lastAnimatedPosition = position;
        List<Animator> animators = new ArrayList<>();
        ((ItemViewHolder) holder).addAnimators(animators, position, true);
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(animationDuration);
            set.setInterpolator(interpolator);
            set.start();
        }
    }
}
