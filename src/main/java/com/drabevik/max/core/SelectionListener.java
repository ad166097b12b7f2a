package com.drabevik.max.core;

/** Told when a list's selection changes: whether something is selected, whether all is, and the selected size as text. */
public interface SelectionListener {
    void onSelectionChanged(boolean selected, boolean allSelected, String selectedSizeText);
}
