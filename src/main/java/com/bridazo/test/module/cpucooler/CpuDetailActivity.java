package com.bridazo.test.module.cpucooler;

import android.os.Bundle;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.drabevik.max.core.AppMemoryCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;

/**
 * The CPU cool-down screen: hosts CpuCoolDownFragment with the apps of the last scan
 * (AppMemoryCache), which it stops before opening the done page.
 */
public class CpuDetailActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cooler_activity_detail);
        if (getSupportFragmentManager().findFragmentByTag("CoolDownFragment") == null) {
            ArrayList<String> packages = new ArrayList<>();
            for (HSAppMemory app : AppMemoryCache.getInstance().getAppMemories()) {
                packages.add(app.getPackageName());
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, CpuCoolDownFragment.newInstance(packages), "CoolDownFragment")
                    .commit();
        }
    }
}
