/*
 * Hosts one of three fragments in a full-screen activity. Launcher.start puts a data object into
 * the intent under EXTRA_DATA. onCreate reads it back, picks the fragment class from the runtime
 * type of the data, passes the same object to the fragment as its argument under the same key, and
 * swaps the fragment into the container. Missing or unknown data closes the activity at once.
 * Transitions are overridden on opening and closing, and back presses do nothing, so leaving
 * depends on the fragment finishing the activity.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.SmartManagerExternalData;
import com.drabevik.max.core.SmartManagerPopupData;
import com.drabevik.max.core.SmartWithAdData;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

import java.io.Serializable;

public final class SmartManagerExternalActivity extends ExternalAppCompatActivity {
    /**
     * Single shared launcher; launch delegates every call to it.
     */
    public static final Launcher launcher = new Launcher(null);

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Throws if context or data is null, before any intent is built. NEW_TASK lets a
         * non-activity context start it. CLEAR_TOP with SINGLE_TOP reuses an instance already on
         * top of the task instead of stacking a second one.
         */
        public final void start(Context context, SmartManagerExternalData data) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(data, "data");
            Intent intent = new Intent(context, SmartManagerExternalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_DATA", data);
            // Any exception from startActivity is caught here and does not reach the caller.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                String message = "start: e=" + e.getMessage();
            }
        }
    }

    public static final void launch(Context context, SmartManagerExternalData data) {
        launcher.start(context, data);
    }

    /**
     * Replaces whatever the container holds with the given fragment; commit schedules the change
     * rather than applying it immediately.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(beginTransaction, "supportFragmentManager.beginTransaction()");
        beginTransaction.replace(R.id.fragmentContainer, fragment);
        beginTransaction.commit();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Suppresses the enter transition with the none animation before the activity is set up.
        overridePendingTransition(R.anim.none, R.anim.none);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_manager_activity_external);
        StatusBarUtils.setup(this);
        // An exception while reading the extra or building the fragment is caught, and the
        // activity stays open with an empty container.
        try {
            Serializable serializableExtra = getIntent().getSerializableExtra("EXTRA_DATA");
            Fragment smartManagerExternalFragment;
            Bundle arguments;
            // The type of the passed data decides which fragment is shown
            if (serializableExtra instanceof SmartManagerExternalData) {
                smartManagerExternalFragment = new SmartManagerExternalFragment();
                arguments = new Bundle();
                // The data keeps the EXTRA_DATA key, which is the key the fragment reads from its
                // arguments.
                arguments.putSerializable("EXTRA_DATA", serializableExtra);
                smartManagerExternalFragment.setArguments(arguments);
            } else if (serializableExtra instanceof SmartManagerPopupData) {
                smartManagerExternalFragment = new SmartManagerExternalPopupFragment();
                arguments = new Bundle();
                arguments.putSerializable("EXTRA_DATA", serializableExtra);
                smartManagerExternalFragment.setArguments(arguments);
            } else if (serializableExtra instanceof SmartWithAdData) {
                smartManagerExternalFragment = new SmartManagerExternalWithAdFragment();
                arguments = new Bundle();
                arguments.putSerializable("EXTRA_DATA", serializableExtra);
                smartManagerExternalFragment.setArguments(arguments);
            } else {
                // A null extra or any other type fails every instanceof check and ends here; the
                // exit transition is overridden right after finish.
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
                return;
            }
            showFragment(smartManagerExternalFragment);
        } catch (Exception e) {
            String message = "get EXTRA_DATA error=" + e.getMessage();
        }
    }
}
