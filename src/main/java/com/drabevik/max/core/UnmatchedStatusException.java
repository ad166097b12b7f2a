package com.drabevik.max.core;

/**
 * Thrown for a header status that has no title (the role of Kotlin's NoWhenBranchMatchedException).
 */
public final class UnmatchedStatusException extends RuntimeException {
}
