/*
 * Shows a translucent pop-up that promotes another app, with its title and subtitle strings
 * formatted around this app's name. Cancel and the back key just close it. The download button
 * opens a store details page for a fixed package, falls back to a web page, and then closes the
 * pop-up. Every exit path pairs finish() with overridePendingTransition(0, 0), so the pop-up
 * disappears without a transition.
 */
package com.bridazo.test.module.gameboost;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class GameBoostPopActivity extends ExternalAppCompatActivity {
    @Override
    public int getThemeResId() {
        return R.style.TranslucentTheme;
    }
    /**
     * The translucent status bar is applied only on KitKat (API 19) and later; older versions keep
     * the default bar.
     */
    protected void applyTransparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.applyTranslucentStatus(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the entering transition is suppressed as well.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_alert);
        applyTransparentStatusBar();
        ((TextView) (findViewById(R.id.title))).setText(getString(R.string.game_pop_title, getString(R.string.app_name)));
        ((TextView) (findViewById(R.id.sub_title))).setText(getString(R.string.game_pop_sub_title, getString(R.string.app_name)));
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An installed store app handles the market scheme. If none resolves it,
                // startActivity throws ActivityNotFoundException and the catch opens the same
                // package's page over https instead.
                Uri uri = Uri.parse("market://details?id=com.drabevik.max.cleaner.booster.cn");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // These flags keep the store page out of this app's history and open it as a
                // separate document task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://android.myapp.com/myapp/detail.htm?apkName=com.drabevik.max.cleaner.booster.cn")));
                }
                // The pop-up closes after either launch attempt.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the screen finishes without animation; all other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
