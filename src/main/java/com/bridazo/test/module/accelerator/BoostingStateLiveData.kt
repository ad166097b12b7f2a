package com.bridazo.test.module.accelerator

import com.drabevik.max.cn.GameBoostManager
import com.drabevik.max.cn.s

class BoostingStateLiveData : s<Boolean>() {
    init {
        // Takes GameBoostManager's boosting flag at creation time.
        value = GameBoostManager.isBoosting()
    }
}
