/*
 * Supplies a new HeaderStyle.Red on each invoke; HomeHeaderBoostView passes the shared INSTANCE to
 * LazyKt.lazy, which calls it once and keeps the result.
 */
package com.bridazo.test.main.home.view;

import com.drabevik.max.core.HeaderStyle;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class RedStyleFactory extends Lambda<HeaderStyle.Red> implements Function0<HeaderStyle.Red> {
    public static final RedStyleFactory INSTANCE = new RedStyleFactory();

    public RedStyleFactory() {
        super(0);
    }

    @Override
    public final HeaderStyle.Red invoke() {
        return new HeaderStyle.Red();
    }
}
