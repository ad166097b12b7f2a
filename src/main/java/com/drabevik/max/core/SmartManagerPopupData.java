package com.drabevik.max.core;

import com.bridazo.test.module.smartmanager.SmartPopupData;

import java.io.Serializable;

/** A smart-manager reminder shown as a plain popup. */
public class SmartManagerPopupData implements Serializable {

    private final SmartPopupData rule;

    public SmartManagerPopupData(SmartPopupData rule) {
        this.rule = rule;
    }

    public SmartPopupData getRule() {
        return rule;
    }
}
