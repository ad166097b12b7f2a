package com.drabevik.max.core

/** The name the converted code uses for a MutableLiveData. */
typealias s<T> = androidx.lifecycle.MutableLiveData<T>
