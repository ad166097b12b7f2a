package com.drabevik.max.core;

import android.view.View;

/**
 * Supplies a view to be displayed.
 */
public interface ViewSupplier {

    /**
     * Return the view want to be displayed.
     *
     * @return View object.
     */
    View getView();
}
