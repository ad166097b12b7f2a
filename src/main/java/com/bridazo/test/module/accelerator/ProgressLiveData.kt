/*
 * Starts the progress at 0 instead of null.
 */
package com.bridazo.test.module.accelerator

import androidx.lifecycle.MutableLiveData

class ProgressLiveData : MutableLiveData<Int>() {
    init {
        value = 0
    }

}
