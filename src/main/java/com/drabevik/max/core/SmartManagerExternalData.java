package com.drabevik.max.core;

import com.bridazo.test.module.smartmanager.SmartPopupData;

/** A smart-manager reminder shown full-screen (the popup's data, shown the same way). */
public class SmartManagerExternalData extends SmartManagerPopupData {

    public SmartManagerExternalData(SmartPopupData rule) {
        super(rule);
    }
}
