package com.drabevik.max.core

/**
 * Junk size for the home header and the scan state: 0 scanning, 1 progress, 2 finished,
 * 3 storage permission missing.
 */
data class JunkSizeInfo(val junkSize: Long, val state: Int)
