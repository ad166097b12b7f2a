/*
 * Shows scan progress as a list of strings with the newest entry at the top. Only the top row can
 * show a spinning progress icon, depending on the `scanning` flag; every other row shows its icon
 * in the selected state. Changing the flag does not notify the adapter, so the top row updates on
 * its next bind.
 */
package com.drabevik.max.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class ScanningAdapter extends RecyclerView.Adapter<ScanningAdapter.ScanningViewHolder> {

    /**
     * Holds entries with the newest first, because `addFirstItem` inserts at index 0; since the
     * list is public, direct edits need a matching notify call.
     */
    @NonNull
    public List<String> items = new ArrayList<>();
    public boolean scanning;

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public void onBindViewHolder(@NonNull ScanningViewHolder holder, int position) {
        holder.titleView.setText(items.get(position));
        // When the top row binds and `scanning` is false, its icon is deselected and rotated about
        // its centre, one full turn every 500 ms, at a linear rate, forever. All other cases
        // select the icon and clear the animation, which stops a spinner that a recycled view may
        // still carry.
        if (position <= 0 && !scanning) {
            holder.progressView.setSelected(false);

            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(500);
            holder.progressView.startAnimation(rotateAnimation);
        } else {
            holder.progressView.setSelected(true);
            holder.progressView.clearAnimation();
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    @NonNull
    @Override
    public ScanningViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ScanningViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.bridazo.test.R.layout.wifi_safe_item_scanning, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Requires a non-empty list: `set(0)` throws `IndexOutOfBoundsException` when `items` is
     * empty.
     */
    public void updateFirstItem(String item) {
        items.set(0, item);
        notifyItemChanged(0);
    }

    /**
     * After inserting at 0, it notifies index 1 so the previous top row rebinds, which stops its
     * spinner and selects its icon.
     */
    public void addFirstItem(String item) {
        items.add(0, item);
        notifyItemInserted(0);
        notifyItemChanged(1);
    }

    public boolean containsItem(String item) {
        return items.contains(item);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public static class ScanningViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView progressView;

        public ScanningViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleView);
            progressView = itemView.findViewById(R.id.progressView);
        }
    }
}
