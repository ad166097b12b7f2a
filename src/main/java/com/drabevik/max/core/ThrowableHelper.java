/*
 * Helpers for keeping the main thread alive through known harmless throwables. isIgnorableError
 * classifies a throwable by its class name and message text. trimStackTrace removes a frame of a
 * given object's class from a throwable and from each of its causes. installMainLooperGuard uses
 * both of them: it re-enters Looper.loop after ignorable throwables and rethrows all others after
 * trimming.
 */
package com.drabevik.max.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ThrowableHelper {
    /**
     * Set once the guard is installed; guarded by the class lock so the guard runs at most once.
     */
    public static boolean initialized;

    /**
     * The match uses clazzOrObject.getClass().getName(), so callers pass an instance; passing a
     * Class object would match frames of java.lang.Class.
     */
    public static void trimStackTrace(Throwable t, Object clazzOrObject) {
        trimStackTraceRecursive(t, clazzOrObject);
    }

    public static boolean isIgnorableError(Throwable t) {
        if (t == null) {
            return false;
        }
        String throwableClazzName = t.getClass().getName();
        String throwableClazzSimpleName = t.getClass().getSimpleName();
        String msg = t.getMessage();
        // These two class names are ignorable whatever their message, so they are checked before
        // the null-message test.
        if (TextUtils.equals(throwableClazzName, "android.os.DeadSystemException") || TextUtils.equals(throwableClazzName, "java.util.concurrent.TimeoutException")) {
            return true;
        }
        // All remaining checks need message text, so a throwable without a message is not
        // ignorable.
        if (msg == null) {
            return false;
        }
        if ("android.view.WindowManager$BadTokenException".equals(throwableClazzName)) {
            if (msg.contains("Unable to add window -- token android.os.BinderProxy")) {
                return true;
            }
            // This case applies only when Build.MANUFACTURER equals "Philips" and both substrings
            // appear in the message.
            if (TextUtils.equals(Build.MANUFACTURER, "Philips") && msg.contains("Unable to add window android.view.ViewRootImpl") && msg.contains("permission denied for window type")) {
                return true;
            }
        }
        // The match uses the simple class name, so a RemoteServiceException from any package
        // qualifies.
        if ("RemoteServiceException".equals(throwableClazzSimpleName) && msg.contains("Bad notification posted from package")) {
            return true;
        }
        if (msg.contains("can't deliver broadcast")) {
            return true;
        }
        if (msg.contains("not attached to window manager") && msg.contains("View=com.android.internal.policy.PhoneWindow$DecorView")) {
            return true;
        }
        // This covers the same detached-view message as the check above, but with the other
        // DecorView class path.
        return msg.contains("not attached to window manager") && msg.contains("View=com.android.internal.policy.impl.PhoneWindow$DecorView");
    }

    public static boolean isIgnorable(Throwable t) {
        return isIgnorableError(t);
    }

    public static void trimStackTraceRecursive(Throwable t, Object clazzOrObject) {
        if (t == null) {
            return;
        }
        // Causes are trimmed first, depth first. The self-cause check stops recursion on a
        // throwable that is its own cause.
        if (t.getCause() != null && t.getCause() != t) {
            trimStackTraceRecursive(t.getCause(), clazzOrObject);
        }
        // The frames are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size and remove would throw.
        List<StackTraceElement> traces = new ArrayList<>(Arrays.asList(t.getStackTrace()));
        for (StackTraceElement elm : traces) {
            if (TextUtils.equals(clazzOrObject.getClass().getName(), elm.getClassName())) {
                // Only the first matching frame is removed, and the break right after the removal
                // keeps the iterator from throwing ConcurrentModificationException.
                traces.remove(elm);
                String msg = t.toString() + " removed trace at " + elm.toString();
                break;
            }
        }
        StackTraceElement[] newTraces = new StackTraceElement[traces.size()];
        t.setStackTrace(traces.toArray(newTraces));
    }

    // Keeps the main looper running after ignorable throwables
    public static synchronized void installMainLooperGuard() {
        if (!initialized) {
            initialized = true;
            // Posting at the front of the queue makes this runnable the next main-thread message.
            // Its nested Looper.loop then takes over the main queue, and when any message throws,
            // control lands in the catch below and the loop is entered again.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable e) {
                            if (!ThrowableHelper.isIgnorable(e)) {
                                // Here this is the anonymous Runnable, so its own frame is trimmed
                                // before a non-ignorable throwable is rethrown and leaves the
                                // guard.
                                ThrowableHelper.trimStackTrace(e, this);
                                throw e;
                            }
                            String msg = "Main thread Throwable ignored: " + e;
                            try {
                                // Ignorable throwables are printed, and the while loop restarts
                                // Looper.loop. Failures during trimming are swallowed.
                                ThrowableHelper.trimStackTrace(e, this);
                                e.printStackTrace();
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
            });
        }
    }
}
