/*
 * Takes GameBoostManager.isBoosting() once at construction; later changes in the manager are not
 * observed.
 */
package com.bridazo.test.module.accelerator

import com.drabevik.max.cn.GameBoostManager
import androidx.lifecycle.MutableLiveData

class BoostingStateLiveData : MutableLiveData<Boolean>() {
    init {
        value = GameBoostManager.isBoosting()
    }
}
