// Stands in for FlexibleAdapter's SmoothScrollGridLayoutManager (eu.davidea:flexible-adapter): the
// served 5.1.0 artifact holds Java 21 class files, which the Java 17 build cannot load.
package eu.davidea.flexibleadapter.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class SmoothScrollGridLayoutManager extends GridLayoutManager {

    public SmoothScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
