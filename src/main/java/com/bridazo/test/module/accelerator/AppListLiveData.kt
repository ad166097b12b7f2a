package com.bridazo.test.module.accelerator

import com.drabevik.max.cn.s

class AppListLiveData : s<List<String>>() {
    init {
        // Starts as an empty list instead of null.
        value = ArrayList()
    }
}
