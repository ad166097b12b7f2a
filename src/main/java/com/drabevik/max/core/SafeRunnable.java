package com.drabevik.max.core;

/** A task handed to the permission flows to run when they finish. */
public interface SafeRunnable extends Runnable {
}
