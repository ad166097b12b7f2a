package com.drabevik.max.core;

/** A content that a content registry keeps under its name. */
public interface ContentCreator {

    String getContentName();
}
