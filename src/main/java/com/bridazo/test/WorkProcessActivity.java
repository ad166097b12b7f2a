/*
 * Attaches and starts the AppLifecycleManager singleton with this activity, then sends the task to
 * the background. If moveTaskToBack throws, the activity finishes instead.
 */
package com.bridazo.test;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevik.max.core.AppLifecycleManager;

public class WorkProcessActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLifecycleManager.getInstance().attach(this);
        AppLifecycleManager.getInstance().start(this);
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            finish();
        }

    }
}
