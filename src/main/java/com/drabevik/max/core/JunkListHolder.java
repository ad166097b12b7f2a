package com.drabevik.max.core;

/** The junk result rows of the classic result screen, as their size listener sees them. */
public class JunkListHolder {

    public interface OnJunkSizeChangeListener extends JunkResultItem.SizeListener {
        /** An item's size has been cleaned away. */
        void onSizeRemoved(long size);

        @Override
        default void onDecrease(long size) {
            onSizeRemoved(size);
        }
    }
}
