package com.drabevik.max.core;

/** The battery content's card for a placement. */
public class BatteryContentCard extends ContentCardBase {

    public BatteryContentCard(String placement) {
        setSource(placement);
        setType("Battery");
    }
}
