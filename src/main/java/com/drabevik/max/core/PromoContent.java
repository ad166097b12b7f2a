package com.drabevik.max.core;

/** A content shown as a promotion. */
public interface PromoContent {
}
