package com.drabevik.max.core;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Removed rows run the subclass's animateRemoveImpl one after another (index n, in
 * removeOrderComparator order); other changes animate as in DefaultItemAnimator.
 */
public abstract class SlideOutItemAnimator extends DefaultItemAnimator {
    public long removeDelayStep;
    public Comparator removeOrderComparator;
    protected Interpolator removeInterpolator = new FastOutSlowInInterpolator();

    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder, int index);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        pendingRemovals.add(holder);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void runPendingAnimations() {
        if (removeOrderComparator != null) {
            Collections.sort(pendingRemovals, removeOrderComparator);
        }
        for (int i = 0; i < pendingRemovals.size(); i++) {
            RecyclerView.ViewHolder holder = pendingRemovals.get(i);
            removeAnimations.add(holder);
            animateRemoveImpl(holder, i);
        }
        pendingRemovals.clear();
        super.runPendingAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !removeAnimations.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (pendingRemovals.remove(item)) {
            dispatchRemoveFinished(item);
        }
        item.itemView.animate().cancel();
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            pendingRemovals.remove(holder);
            dispatchRemoveFinished(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(removeAnimations)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    /** Ends one row's slide-out: resets the view and tells RecyclerView. */
    public class RemoveListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public RemoveListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            finish(view);
        }

        @Override
        public void onAnimationCancel(View view) {
            finish(view);
        }

        private void finish(View view) {
            if (!removeAnimations.remove(holder)) {
                return;
            }
            view.setTranslationX(0);
            dispatchRemoveFinished(holder);
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }
    }
}
