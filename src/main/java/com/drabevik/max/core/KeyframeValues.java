package com.drabevik.max.core;

import androidx.annotation.RestrictTo;

/**
 * 带有起始值和结束值的关键帧值
 * @param <T> KeyframeValues的类型
 */
public class KeyframeValues<T> {
    /**
     * 开始值
     */
    public T startValue;
    /**
     * 结束值
     */
    public T endValue;

    /**
     * 设置关键帧的开始值和结束值
     * @param startValue 开始值
     * @param endValue 结束值
     * @return 当前对象
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public KeyframeValues<T> set(
            float startValueInterpolatorInX,
            float startValueInterpolatorInY,
            T startValue,
            T endValue,
            float endValueInterpolatorOutX,
            float endValueInterpolatorOutY,
            float endProgress) {
        // Only the start and end values are kept. The interpolator coordinates and endProgress are
        // ignored.
        this.startValue = startValue;
        this.endValue = endValue;
        return this;
    }
}
