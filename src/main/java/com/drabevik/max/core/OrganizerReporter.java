package com.drabevik.max.core;

/** Switches the native-ad placements on or off, committed like the other placements. */
public class OrganizerReporter extends LockerReporter {
}
