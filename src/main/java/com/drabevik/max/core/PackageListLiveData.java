/*
 * Live package-name list whose first value is an empty list rather than null.
 */
package com.drabevik.max.core;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public final class PackageListLiveData extends MutableLiveData<List<? extends String>> {
    public PackageListLiveData() {
        this.setValue(new ArrayList<>());
    }
}
