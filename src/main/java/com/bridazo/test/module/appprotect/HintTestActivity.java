/*
 * Sends its own task to the background as soon as it is created, then finishes itself 300
 * milliseconds later through a Handler on the creating thread's looper.
 */
package com.bridazo.test.module.appprotect;

import android.os.Bundle;
import android.os.Handler;

import com.drabevik.max.core.BaseToolbarActivity;

public class HintTestActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moveTaskToBack(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

}
