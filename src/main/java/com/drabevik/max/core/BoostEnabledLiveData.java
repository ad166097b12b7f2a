/*
 * Live boolean seeded at construction with the boost-enabled flag stored in BoostSettings.
 */
package com.drabevik.max.core;

import androidx.lifecycle.MutableLiveData;

public final class BoostEnabledLiveData extends MutableLiveData<Boolean> {
    public BoostEnabledLiveData() {
        this.setValue(BoostSettings.INSTANCE.isBoostEnabled());
    }
}
