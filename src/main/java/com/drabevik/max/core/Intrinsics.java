package com.drabevik.max.core;

/**
 * Kotlin's null and equality checks (kotlin.jvm.internal.Intrinsics) under the names the converted
 * Kotlin code calls: w = checkNotNullParameter, z = checkNotNullExpressionValue, h = areEqual,
 * t = throwUninitializedPropertyAccessException.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static boolean h(Object first, Object second) {
        return areEqual(first, second);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void w(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void z(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void t(String propertyName) {
        throwUninitializedPropertyAccessException(propertyName);
    }
}
