package com.bridazo.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for work the app hands to its own threads (Lottie's clip parser, scans, monitors): runs the
 * main looper, moving its clock by the given step each turn, until the condition holds. The limit is
 * real time and generous, so a slow or busy machine only waits longer.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        until(Duration.ZERO, condition);
    }

    public static void until(Duration step, BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A screen broadcast went out: the user-present monitor takes it on its own thread and hands it
     * to the main one, where a prompt may start a junk scan on another thread; waits for all three.
     */
    public static void userPresentMonitor() {
        for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            if ("UPM thread".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        until(() -> {
            try {
                java.lang.reflect.Field scanning = com.drabevik.max.core.JunkScanManager3.class.getDeclaredField("scanning");
                scanning.setAccessible(true);
                return !scanning.getBoolean(com.drabevik.max.core.JunkScanManager3.getInstance());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Lottie view has its clip: the parse on Lottie's thread is over and handed to the main looper. */
    public static void clip(com.airbnb.lottie.LottieAnimationView view) {
        until(() -> view.getComposition() != null);
    }
}
