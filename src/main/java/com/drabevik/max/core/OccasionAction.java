package com.drabevik.max.core;

/** An autopilot occasion: its type (foreground/background launch), action key and value. */
public interface OccasionAction {

    int getOccasionType();

    String getActionKey();

    double getValue();
}
