/*
 * Live progress percentage that starts at 0 instead of null.
 */
package com.drabevik.max.core;

import androidx.lifecycle.MutableLiveData;

public final class ProgressLiveData extends MutableLiveData<Integer> {
    public ProgressLiveData() {
        this.setValue(0);
    }
}
