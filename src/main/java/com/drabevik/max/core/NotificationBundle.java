package com.drabevik.max.core;

import java.util.HashMap;

/** Values that go with a named event of {@link NotificationCenter}. */
public class NotificationBundle extends HashMap<String, Object> {
}
