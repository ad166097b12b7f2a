/*
 * Supplies a new HeaderStyle.Blue on each invoke; HomeHeaderBoostView passes the shared INSTANCE
 * to LazyKt.lazy, which calls it once and keeps the result.
 */
package com.bridazo.test.main.home.view;

import com.drabevik.max.core.HeaderStyle;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class BlueStyleFactory extends Lambda<HeaderStyle.Blue> implements Function0<HeaderStyle.Blue> {
    public static final BlueStyleFactory INSTANCE = new BlueStyleFactory();

    public BlueStyleFactory() {
        super(0);
    }

    @Override
    public final HeaderStyle.Blue invoke() {
        return new HeaderStyle.Blue();
    }
}
