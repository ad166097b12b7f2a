package com.bridazo.test.module.accelerator

import com.drabevik.max.cn.s

class ProgressLiveData : s<Int>() {
    init {
        // Progress starts at 0; a boost run raises it toward 100.
        value = 0
    }

}
