package com.drabevik.max.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list row. Rows of a {@link MultiTypeAdapter} give their layout and create and bind their own
 * holder from a Context; rows of an {@link ItemAdapter} extend {@link AbstractFlexibleItem} and create
 * their holder from the inflater. Every member has a plain default, so a row writes only what its
 * adapter uses.
 */
public interface AdapterItem<VH extends RecyclerView.ViewHolder> {

    // MultiTypeAdapter rows

    default int getLayoutId() {
        return 0;
    }

    default int getViewType() {
        return getLayoutId();
    }

    default VH createViewHolder(Context context) {
        return null;
    }

    default void bindViewHolder(Context context, VH holder, int position) {
    }

    default boolean isLoadMoreItem() {
        return false;
    }

    default void onAttach() {
    }

    default void release() {
    }

    default boolean isReleased() {
        return false;
    }

    default void onBind(ItemListener listener) {
    }

    /** Ad rows: who is told when the ad is shown or clicked. */
    default void setListener(NewsAdListener listener) {
    }

    /** Ad rows: the row came on screen. */
    default void onItemShown() {
    }

    /** Called while the row is on screen (news rows report their first view). */
    default void reportExposure() {
    }

    /** Whether the row has been on screen. */
    default boolean isShown() {
        return false;
    }

    // ItemAdapter rows

    default int getLayoutRes() {
        return getLayoutId();
    }

    /** The row's view type: its layout, or its class when it names no layout. */
    default int getItemViewType() {
        return getLayoutRes() != 0 ? getLayoutRes() : getClass().getName().hashCode();
    }

    default VH createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(parent.getContext());
    }

    default void bindViewHolder(ItemAdapter adapter, VH holder, int position, List payloads) {
        bindViewHolder(holder.itemView.getContext(), holder, position);
    }

    default void unbindViewHolder(ItemAdapter adapter, VH holder, int position) {
    }

    default boolean isEnabled() {
        return true;
    }

    default boolean isSelectable() {
        return true;
    }

    default boolean isHidden() {
        return false;
    }

    /** The rows shown under this one when the adapter expands it (null: not expandable). */
    default List<? extends AdapterItem> getSubItems() {
        return null;
    }

    /** Whether the adapter shows this row's sub rows from the start. */
    default boolean isExpanded() {
        return false;
    }
}
