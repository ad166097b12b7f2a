package com.bridazo.test;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * The program's start: boots the app from its manifest like the launcher and prints the main
 * screen. Run with {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartApp {

    @Test
    public void start() throws Exception {
        List<Activity> chain = StartChain.run(10);
        for (Activity activity : chain) {
            System.out.println("started: " + activity.getClass().getName());
        }
        Activity top = chain.get(chain.size() - 1);
        View root = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getName() + " (Home tab)");
        print(StartChain.visibleTexts(root));

        ViewPager pager = StartChain.findPager(root);
        if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
            StartChain.onMain(() -> pager.setCurrentItem(1, false));
            StartChain.idle();
            System.out.println("== " + top.getClass().getName() + " (More tab)");
            print(StartChain.visibleTexts(root));
        }
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
