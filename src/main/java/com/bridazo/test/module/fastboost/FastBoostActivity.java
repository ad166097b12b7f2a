/*
 * Full-screen host for a FastBoostView that is shown even over the lock screen. onCreate wires the
 * ad-click and finish callbacks, then starts the view with a title, the done text and a source
 * read from the launching intent. It then posts the message extra, which lets the view begin its
 * exit animation, and onDestroy releases the view.
 */
package com.bridazo.test.module.fastboost;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class FastBoostActivity extends ExternalAppCompatActivity {


    public FastBoostView boostView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        boostView = new FastBoostView(this);
        boostView.setAdListener(new FastBoostView.AdClickListener() {
            @Override
            public void onAdClicked() {
                // If the intent carries a content URI, observers of it are notified before the
                // activity closes; the same step runs when the view reports onFinish.
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                FastBoostActivity.this.finish();
            }
        });
        setContentView(boostView);

        final String boostTitle = getIntent().getStringExtra("EXTRA_BOOST_TITLE");
        final String done = getString(R.string.optimized);
        String typeFrom = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        // A missing source becomes an empty string, so the view never logs or builds an ad
        // placement name from null.
        if (TextUtils.isEmpty(typeFrom)) {
            typeFrom = "";
        }
        boostView.show(typeFrom, boostTitle, done, new FastBoostView.BoostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                FastBoostActivity.this.finish();
            }

            @Override
            public void onDismissRequested() {
            }
        });
        boostView.postMessage(getIntent().getStringExtra("EXTRA_BOOST_MESSAGE"));
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the activity close with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so the back key does not close the screen; only the view's ad-click and finish
     * callbacks end it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the view's pending callbacks and frees its ads once the activity is gone.
        boostView.release();
    }
}
