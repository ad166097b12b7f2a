/*
 * Sleeps the current thread, swallowing any throwable, including interrupts.
 */
package com.drabevik.max.core;

public class SleepUtils {

	public static void sleepQuietly(long timeMillis) {
		try {
			Thread.currentThread().sleep(timeMillis);
		} catch (Throwable e) {
		}
	}
}
