package com.drabevik.max.core;

/** Hears the shown junk size go down while the junk is cleaned. */
public class CleanProgressListener {

    public interface Callback extends JunkResultItem.SizeListener {
        /** An item's size has been cleaned away. */
        void onDecrease(long size);

        /** The size shown is the junk size plus this offset (negative while cleaning). */
        void onIncrease(long offset);

        @Override
        default void onSizeChanged(long offset) {
            onIncrease(offset);
        }
    }
}
