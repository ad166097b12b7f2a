package com.bridazo.test.module.memoryboost.normalboost;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

/**
 * The memory boost screen: hosts NormalBoostCircleFragment, which scans the running apps, stops
 * them and opens the done page.
 */
public class NormalBoostActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_boost_activity_normal);
        if (getSupportFragmentManager().findFragmentByTag("NormalBoostCircleFragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new NormalBoostCircleFragment(), "NormalBoostCircleFragment")
                    .commit();
        }
    }
}
