package com.drabevik.max.core

/** The name the converted code uses for a ViewModel. */
typealias w = androidx.lifecycle.ViewModel
