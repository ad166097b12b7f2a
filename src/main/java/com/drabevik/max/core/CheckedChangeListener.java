package com.drabevik.max.core;

/** Told when a row's check box is switched. */
public interface CheckedChangeListener {

    void onCheckedChanged(boolean isChecked);
}
