/*
 * Shows the about screen: a version line, a toolbar with up navigation, and rows for the privacy
 * policy, terms of service, app-store rating and a public-account copy action. onCreate inflates
 * the layout first and then calls setupRatingEntry and setupWeChatEntry. Both look up rows in that
 * layout, so they must run after setContentView. Each row click logs an analytics event. The
 * rating row checks connectivity first, and the copy row opens a dialog through the base
 * activity's showDialog and dismissCurrentDialog. onResume logs a page-view event each time the
 * screen comes back to the foreground.
 */
package com.bridazo.test.module.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.AppStoreUtils;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.ExitDialogBuilder;
import com.drabevik.max.core.NetworkUtils3;
import com.drabevik.max.core.RemoteConfig2;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.privacyalert.PrivacyPolicyActivity;
import com.bridazo.test.module.privacyalert.TermsOfServiceActivity;

public class AboutActivity extends HSAppCompatActivity {

    /**
     * Two separate gates decide the rating row. The remote flag, which defaults to false, sets its
     * visibility first. Store support can then only hide it. The row therefore shows only when
     * both pass. The click listener is attached whenever rating is supported, even if the flag hid
     * the row.
     */
    public final void setupRatingEntry() {
        RelativeLayout giveGoodReputationLayout = (RelativeLayout) findViewById(R.id.give_good_reputation_layout);

        if (RemoteConfig2.getBoolean(false, "Application", "Modules", "Rating", "Enable")) {
            giveGoodReputationLayout.setVisibility(View.VISIBLE);
        } else {
            giveGoodReputationLayout.setVisibility(View.GONE);
        }

        if (!AppStoreUtils.isRatingSupported(this)) {
            giveGoodReputationLayout.setVisibility(View.GONE);
        } else {
            giveGoodReputationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("MePage_About_Rate_Clicked");
                    // Without a network connection a toast is shown instead of opening the store.
                    // The Runnable passed to openAppStore shows the store-not-installed toast, and
                    // openAppStore decides when to run it.
                    if (NetworkUtils3.isNetworkAvailable(AboutActivity.this)) {
                        String url = AppStoreUtils.getRateUrl();
                        AppStoreUtils.openAppStore(AboutActivity.this, url, new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AboutActivity.this, getString(R.string.not_install_app_store), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(AboutActivity.this, getString(R.string.network_disconnect), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        ((TextView)findViewById(R.id.version_txt)).setText(getString(R.string.version_code, "1.9.1"));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar can return null, and then the up arrow is simply not enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setupRatingEntry();
        setupWeChatEntry();

        findViewById(R.id.privacy_of_policy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class));
                // Both legal rows log the same event name and differ only in the FeatureName
                // parameter.
                AnalyticsLogger.logEventWithParam("About_Items_Clicked", "FeatureName", "PrivacyPolicy");
            }
        });
        findViewById(R.id.terms_of_service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, TermsOfServiceActivity.class));
                AnalyticsLogger.logEventWithParam("About_Items_Clicked", "FeatureName", "TeamOfService");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. Finishing returns to the previous
        // screen, and returning true consumes the event. Every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent("Page_About_Viewed");
    }

    /**
     * Gives the base activity the id of the toolbar in this layout.
     */
    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * If the install check fails, the row is hidden and gets no listener. Otherwise a click copies
     * a fixed account string to the clipboard and opens a dialog offering to launch the app.
     */
    public final void setupWeChatEntry() {

        if (!CleanerUtils.isWeChatInstalled()) {
            View weChatView = findViewById(R.id.we_chat_public_layout);
            weChatView.setVisibility(View.GONE);
            return;
        }

        View weChatView = findViewById(R.id.we_chat_public_layout);
        weChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard service is unavailable, the click does nothing and no dialog
                // appears.
                if (clipboardManager == null) {
                    return;
                }

                clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", "sample_public_account"));

                ExitDialogBuilder builder = new ExitDialogBuilder(AboutActivity.this);
                builder.setTitle(R.string.copy_success);
                builder.setContent(R.string.subscribe_we_chat_public_desc);
                builder.setBackgroundColor(R.color.black_75_transparent);
                builder.setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissCurrentDialog();
                    }
                });
                builder.setActionButton(R.string.subscribe_we_chat_public_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is an explicit launcher intent for a hard-coded package and
                        // activity. FLAG_ACTIVITY_NEW_TASK starts it in its own task. Any
                        // exception, such as the component not being installed, is swallowed, so
                        // the dialog below is still dismissed.
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setComponent(cn);
                        try {
                            startActivity(intent);
                        } catch (Exception ignored) {

                        }
                        dismissCurrentDialog();
                    }
                });
                // The dialog is shown only after the clipboard already holds the account string,
                // so its copy-success title is accurate.
                showDialog(builder);
            }
        });
    }
}
