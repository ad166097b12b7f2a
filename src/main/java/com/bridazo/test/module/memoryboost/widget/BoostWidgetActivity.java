/*
 * Hosts the one-tap boost screen that the home-screen widget opens. onCreate logs the click, tags
 * the launching intent with an origin name, and reads the EXTRA_KEY_ANIM extra. That extra chooses
 * between the animated fragment and the plain boost fragment, placed into a FrameLayout built in
 * code. Transitions are suppressed on entry and exit, the back key is swallowed, and the activity
 * finishes itself as soon as it stops, so it does not stay behind once hidden.
 */
package com.bridazo.test.module.memoryboost.widget;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class BoostWidgetActivity extends ExternalAppCompatActivity {

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both resources disables the exit animation. The call must follow finish
        // to take effect.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the entry transition is replaced with R.anim.none.
        overridePendingTransition(R.anim.none, R.anim.none);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.short_cut_background_color));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.short_cut_background_color));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);


        Intent intent = getIntent();
        boolean animation = false;
        if (intent != null) {
            // The extra is written into the activity's own intent, so later getIntent calls see
            // the origin name.
            intent.putExtra("EXTRA_ORIGIN_NAME", "BoostWidget");
            animation = intent.getBooleanExtra("EXTRA_KEY_ANIM", false);
        }

        AnalyticsLogger.logEvent("Widget_OneTapBoost_Clicked");
        Analytics.logTopicEvent("topic-7wj1rsuwe","widget_boost_clicked");

        FrameLayout frameLayout = new FrameLayout(this);
        // The container needs an id because fragment transactions target their container by id.
        frameLayout.setId(ViewCompat.generateViewId());
        setContentView(frameLayout);
        if (animation) {
            BoostWidgetAnimFragment fragment = BoostWidgetAnimFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), fragment, "BoostWidgetAnimFragment").commit();
        } else {
            BoostWidgetFragment fragment = BoostWidgetFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(frameLayout.getId(), fragment, "BoostWidgetFragment").commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here, so the screen ends only through the fragments' own finish
            // calls or by being stopped.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing in onStop closes the screen whenever the user leaves it, for example by
        // pressing Home.
        finish();
    }
}
