package com.drabevik.max.core;

/** The list that hosts a {@link DislikeItemRenderer} row; a row asks it to redraw after a change. */
public interface IDislikeContext {
    void notifyItemChanged(int position);
}
