/*
 * Fills the hot tools panel from one of two layouts chosen by remote configuration at construction
 * time; when the alternate layout is used, a second flag can reveal its footer text.
 */
package com.bridazo.test.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.RemoteConfig;
import com.bridazo.test.R;

public final class HotToolsView extends ConstraintLayout {
    public HotToolsView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public HotToolsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Both flags default to false, so a missing config value falls back to the standard layout
        // inflated at the end.
        if (RemoteConfig.getBoolean("topic-7wbmd2h6f", "if_active", false)) {
            inflate(context, R.layout.layout_hot_tools_opt, this);
            if (RemoteConfig.getBoolean("topic-7wbmd2h6f", "if_buttom_new", false)) {
                View footView = findViewById(R.id.footTextView);
                Intrinsics.checkNotNullExpressionValue(footView, "footView");
                footView.setVisibility(View.VISIBLE);
                // Both returns skip that fallback inflate, so exactly one layout is added per
                // construction.
                return;
            }
            return;
        }
        inflate(context, R.layout.layout_hot_tools, this);
    }

    // Default-argument bridge: bit 2 drops the attribute set, bit 4 the style attribute.
    public HotToolsView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }
}
