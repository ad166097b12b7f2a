package com.drabevik.max.core;

/** A content shown when no other content is chosen. */
public interface DefaultContent {
}
