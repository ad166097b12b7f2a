package com.drabevik.max.core;

/**
 * An item that the application registers at start. The tree holds nothing more of it than its
 * registration, so it carries no content of its own.
 */
public class SeventhContentType {
}
