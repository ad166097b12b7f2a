package com.drabevik.max.core;

/** The values (members) of an autopilot topic's variation, read by name with a default. */
public interface Members {

    boolean getBoolean(String memberName, boolean defaultValue);

    double getDouble(String memberName, double defaultValue);
}
