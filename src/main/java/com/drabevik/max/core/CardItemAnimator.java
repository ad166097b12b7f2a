package com.drabevik.max.core;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** Animates the card list; a removed card runs the animation of animateRemoveItem. */
public class CardItemAnimator extends DefaultItemAnimator {

    public Interpolator interpolator = new FastOutSlowInInterpolator();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        animateRemoveItem(holder, holder.getAdapterPosition());
        return false;
    }

    public void animateRemoveItem(RecyclerView.ViewHolder holder, int position) {
        dispatchRemoveFinished(holder);
    }

    /** Ends a removal: puts the view back and tells the list. */
    public class RemoveAnimationListener implements ViewPropertyAnimatorListener {

        private final RecyclerView.ViewHolder holder;

        public RemoveAnimationListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setTranslationX(0);
            dispatchRemoveFinished(holder);
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationX(0);
        }
    }
}
