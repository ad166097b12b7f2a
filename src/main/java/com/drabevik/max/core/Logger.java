package com.drabevik.max.core;

public class Logger {

    public static void log(String message) {
        android.util.Log.d("Optimizer", message);
    }
}
