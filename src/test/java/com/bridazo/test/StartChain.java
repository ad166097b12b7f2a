package com.bridazo.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way the launcher does: the Application from the manifest is already up, the
 * launcher activity gets a MAIN/LAUNCHER intent, the consent dialog is agreed to as a first-time
 * user would, and each activity the app starts is started in turn until the main screen is up.
 */
final class StartChain {

    static final String MAIN_ACTIVITY = "com.bridazo.test.main.MainActivity";

    private StartChain() {
    }

    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        return intent.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Runs the chain from the launcher intent; returns every activity started, the last one on top. */
    static List<Activity> run(int maxSteps) throws ClassNotFoundException {
        // Frames come only when the start lets time pass: the main screen's looping animations
        // would otherwise run frame after frame forever.
        ShadowChoreographer.setPaused(true);
        List<Activity> started = new ArrayList<>();
        Intent intent = launcherIntent();
        for (int step = 0; step < maxSteps && intent != null; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Intent launch = intent;
            Activity activity = onMain(() -> Robolectric.buildActivity(type, launch).setup().get());
            started.add(activity);
            idle();
            onMain(() -> agreeToConsent());
            idle();
            if (MAIN_ACTIVITY.equals(type.getName())) {
                break;
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return started;
    }

    /**
     * Runs work on the main thread. The start runs in INSTRUMENTATION_TEST looper mode, where the
     * main looper has its own thread as on a phone: the Application installs a main-looper guard
     * (a nested Looper.loop()) that would block the test thread if the main looper ran on it.
     */
    static <T> T onMain(java.util.concurrent.Callable<T> work) {
        // Posted as an asynchronous message: a pending traversal's sync barrier (frames are paused)
        // must not hold it back.
        Object[] result = new Object[2];
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.Handler.createAsync(Looper.getMainLooper()).post(() -> {
            try {
                result[0] = work.call();
            } catch (Throwable e) {
                result[1] = e;
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(60, java.util.concurrent.TimeUnit.SECONDS)) {
                throw new AssertionError("main thread did not run the work");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (result[1] != null) {
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    static void onMain(Runnable work) {
        onMain(() -> {
            work.run();
            return null;
        });
    }

    /** Lets the posted work and a few frames run. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A first-time user taps "Agree" on the consent dialog, when one is up. */
    private static void agreeToConsent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View agree = dialog.findViewById(R.id.agreeButton);
            if (agree != null) {
                agree.performClick();
            }
        }
    }

    /** The visible text of the views under root, one entry per TextView that shows text. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            View current = pagerPage(pager);
            if (current != null) {
                collect(current, texts);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Only the pager's current page counts as visible: the page scrolled into view. */
    private static View pagerPage(ViewPager pager) {
        View first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
            if (first == null) {
                first = child;
            }
        }
        return first;
    }

    /** The first ViewPager under root, or null. */
    static ViewPager findPager(View root) {
        if (root instanceof ViewPager) {
            return (ViewPager) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
