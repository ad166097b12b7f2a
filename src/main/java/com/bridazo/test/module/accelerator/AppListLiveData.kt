/*
 * Starts with an empty ArrayList as its value instead of null.
 */
package com.bridazo.test.module.accelerator

import androidx.lifecycle.MutableLiveData

class AppListLiveData : MutableLiveData<List<String>>() {
    init {
        value = ArrayList()
    }
}
