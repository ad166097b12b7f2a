/*
 * Shows an alert card after a call for the number carried in the launching intent. The card shows
 * the caller's name or number, the current time, an optional spam-report count, and buttons to
 * call back or tag spam, block, and add to contacts. updateCallInfo runs from onCreate and again
 * from onNewIntent, and binds the views from the intent's CallIdleInfo extra. It then either loads
 * an express ad or centres the card and fades it in. When that fade ends, a recommend card may be
 * placed under the info card, and createEnterAnimator slides both into a centred stack. Spam tags
 * are posted as JSON to a configured URL, and a blacklist observer closes the activity once the
 * list changes.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.support.percent.PercentRelativeLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.core.ConfigReader;
import com.drabevik.max.core.HttpConnection;
import com.drabevik.max.core.HttpRequest;
import com.drabevik.max.core.HttpConstants;
import com.drabevik.max.core.HttpError;
import com.drabevik.max.core.AdLogger;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.ExpressAdView;
import com.drabevik.max.core.BlacklistManager;
import com.drabevik.max.core.CallAssistantUtils;
import com.drabevik.max.core.NativeAdManager;
import com.drabevik.max.core.DeviceHelper;
import com.drabevik.max.core.RecommendCardListener;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.DeviceIdProvider;
import com.drabevik.max.core.DimenUtils;
import com.drabevik.max.core.ModuleConfig;
import com.drabevik.max.core.IntentUtils;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ToastUtils;
import com.drabevik.max.core.AdViewBinder;
import com.drabevik.max.core.AdError;
import com.drabevik.max.core.AdLoader;
import com.drabevik.max.core.AnalyticsTracker;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View fields are looked up once in onCreate before updateCallInfo first runs, because that method
 * and the click handlers it installs dereference them without null checks.
 */
public class CallIdleAlertActivity extends ExternalAppCompatActivity {
    private ImageView avatarView;
    private ImageView addToContactIcon;
    private ImageView blockIcon;
    private TextView usernameView;
    private TextView spamInfoView;
    private TextView callTimeView;
    private TextView callBackText;
    private View callBackLayout;
    private View settingButton;
    private View alertCloseButton;
    private View adCloseButton;
    private View reportLayout;
    private View blockLayout;
    private View addToContactLayout;
    private EditText reportEditText;
    private RelativeLayout adContainer;

    /**
     * Kept in a field only so onDestroy can cancel a slide that is still running when the activity
     * is torn down.
     */
    private AnimatorSet enterAnimator;
    /**
     * Makes sure the automatic, untagged report from the tag button is posted at most once per
     * activity instance, no matter how often the button is tapped. Nothing in the class resets it.
     */
    private boolean reportSent;
    /**
     * Set from the intent extra only while the spam-count feature is enabled. The "SpamView"
     * analytics value reads it only in that same branch.
     */
    private int spamCallCount;
    /**
     * Created on the thread that builds the activity, which is the main thread. It runs the
     * delayed enter slide, the delayed keyboard show and the avatar result. onDestroy removes
     * whatever is still queued on it.
     */
    private Handler handler = new Handler();
    private LinearLayout callInfoLayout;
    private RelativeLayout expressAdLayout;
    private RelativeLayout callAdLayout;
    private ExpressAdView expressAdView;

    /**
     * Computes the translations that stack the info card and the ad or recommend layout, with a
     * fixed gap, centred in the screen height. Example: screen 1920, card 600, ad 400, gap 40
     * gives a card target of (1920-600-400-40)/2 = 440. With the card at y 300 it moves by 140.
     * The ad target is 440+600+40 = 1080, so an ad at y 900 moves by 180. Heights and positions
     * must already be measured, which is why showRecommendCard delays the call.
     */
    private AnimatorSet createEnterAnimator() {
        // ContentView上移到合适的位置，Ad View 上移到合适的位置
        int safeAreaHeight = DimenUtils.getScreenHeight() - 0;
        int contentY = getYInWindow(callInfoLayout);
        int adY = getYInWindow(expressAdLayout);

        int contentHeight = callInfoLayout.getHeight();
        int adHeight = expressAdLayout.getHeight();
        int gapBetweenContentView2Ad = getResources().getDimensionPixelSize(R.dimen.call_idle_alert_recommend_card_padding_to_main_card);

        // Integer division truncates odd remainders. If card, ad and gap together exceed the
        // screen height, the target is negative and the card moves above the top.
        int contentTargetY = (safeAreaHeight - contentHeight - adHeight - gapBetweenContentView2Ad) / 2 + 0;
        // Both slides start from a translation of 0, so the distance is measured from each view's
        // laid-out window position.
        ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(callInfoLayout, "translationY", 0, contentTargetY - contentY);
        contentViewAnimator.setInterpolator(new FastOutSlowInInterpolator());

        int adY2Content = contentTargetY + contentHeight + gapBetweenContentView2Ad;
        ObjectAnimator adViewAnimator = ObjectAnimator.ofFloat(expressAdLayout, "translationY", 0, adY2Content - adY);
        adViewAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // While sliding, the lower layout also fades in from fully transparent and grows from 95%
        // to full size in both axes.
        ObjectAnimator adViewAlphaAnimator = ObjectAnimator.ofFloat(expressAdLayout, "alpha", 0F, 1F);
        adViewAlphaAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator adViewScaleXAnimator = ObjectAnimator.ofFloat(expressAdLayout, "scaleX", 0.95F, 1F);
        adViewScaleXAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator adViewScaleYAnimator = ObjectAnimator.ofFloat(expressAdLayout, "scaleY", 0.95F, 1F);
        adViewScaleYAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(contentViewAnimator, adViewAnimator, adViewAlphaAnimator, adViewScaleXAnimator, adViewScaleYAnimator);
        // The duration on the set overrides each child's own, so all five properties finish
        // together after 480 ms.
        animatorSet.setDuration(480);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animatorSet;
    }

    /**
     * Index 1 of the location array is the view's top edge in window coordinates, which is the
     * frame the target positions in createEnterAnimator are compared against.
     */
    private int getYInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Makes the container visible and builds an ExpressAdView for the "CallIdleAlert" placement
     * with a custom layout bound to the ad view ids. It replaces whatever the container held, logs
     * an ad chance, then starts loading. Only a failed load falls back to the centred layout and
     * fade-in. On success the listener here does nothing further.
     */
    private void showExpressAd(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        expressAdView = new ExpressAdView(this, "CallIdleAlert", false);
        final AdViewBinder adViewBinder = new AdViewBinder(R.layout.acb_expressad_native_layout)
                .setSubtitleId(R.id.ad_subtitle)
                .setTitleId(R.id.ad_title)
                .setIconId(R.id.ad_icon)
                .setCallToActionId(R.id.ad_call_to_action)
                .setCoverImageId(R.id.ad_cover_img)
                .setCornerViewId(R.id.ad_conner);
        expressAdView.setCustomLayout(adViewBinder);
        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundResource(R.drawable.call_assistant_alert_bg);
        expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("CallAss_Alert_Ads_Clicked");
            }

            @Override
            public void onAdViewed() {
                // The "FromUserPresent" parameter is "True" only when the launching intent carries
                // EXTRA_FROM_USER_PRESENT set to true. A missing extra counts as false.
                AnalyticsLogger.logEvent("CallAss_Alert_Ads_Viewed", new String[]{"SceneType", "Call", "FromUserPresent", getIntent().getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False"});
            }
        });
        expressAdView.addAdLoadListener(new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoadUpdate(AdLoader adLoader, float revenue) {

            }

            @Override
            public void onAdFinished(AdLoader adLoader, AdError error) {
                // A null error means the ad loaded, and the ad view stays as placed. Only on error
                // is the card re-laid out and faded in, which also leads on to the recommend card.
                if (error != null) {
                    adjustLayoutParams();
                    fadeInCallInfo();
                }

            }
        });
        // Clearing first means a second call, for example after onNewIntent, leaves only the
        // newest ad view in the container.
        container.removeAllViews();
        container.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AdAnalytics.logAdChance("CallIdleAlert");
        expressAdView.loadAd();
    }


    /**
     * Posts one spam report as JSON. It returns silently when no report URL is configured. When
     * offline it returns after a network-error toast, but only if isToastShow is true. The success
     * toast depends on the same flag, while a failure is only logged. The automatic report passes
     * false, so the user sees nothing for it.
     */
    private void reportSpamCall(final String phoneNumber, final String tags, final boolean isToastShow) {
        String baseUrl = ConfigReader.getString("", new String[]{"Application", "CallAssistant", "SpamCallReportUrl"});
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        if (!DimensionUtils.isNetworkAvailable()) {
            if (isToastShow) {
                ToastUtils.showToast(getString(R.string.network_error_hint));
            }
            return;
        }

        JSONObject params = new JSONObject();
        // Any exception while filling the JSON is caught here and the request is still sent,
        // carrying whatever fields were added before the exception.
        try {
            String countryCode = "";
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Country is taken from the SIM first, then the network, then the default locale,
                // stopping at the first non-empty value. For example, a SIM ISO of "gb" becomes
                // "GB".
                countryCode = tm.getSimCountryIso().toUpperCase();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = tm.getNetworkCountryIso().toUpperCase();
                }
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = Locale.getDefault().getCountry();
            }
            JSONArray tagsArray = new JSONArray();
            // The array always holds exactly one string. That is the user's text as typed, or
            // "Spam" when tags is empty, as it is for the automatic report.
            tagsArray.put(TextUtils.isEmpty(tags) ? "Spam" : tags);
            params.put("phone_number", phoneNumber);
            params.put("country_code", countryCode);
            params.put("tags", tagsArray);
            params.put("unique_id", DeviceIdProvider.getUniqueId());
            params.put("app_id", ConfigReader.getString("808", new String[]{"libCommons", "AppID"}));
            params.put("bundle_id", getPackageName());
            params.put("app_version", "1.5.8");
            params.put("os", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            AdLogger.debug("xzx", "start report json:" + params.toString());
        } catch (Exception e) {
            // Ignored
        }
        final String url = baseUrl;
        // The request is built even if params is only partly filled. The URL comes straight from
        // configuration with nothing appended.
        HttpRequest request = new HttpRequest(url, HttpConstants.RequestMethod.POST, params);
        request.setConnectionListener(new HttpConnection.ConnectionListener() {
            @Override
            public void onConnectionFinished(HttpConnection connection) {
                AdLogger.debug("xzx", "report  onConnectionFinished");
                if (isToastShow) {
                    ToastUtils.showToast(getString(R.string.mark_spam_call_report_success_toast, getString(R.string.app_name)));
                }
            }

            @Override
            public void onConnectionFailed(HttpConnection connection, HttpError hsError) {
                AdLogger.debug("xzx", "report  onConnectionFailed, hsError:" + hsError.toString());
            }
        });
        // Runs asynchronously, so this method returns before either listener callback fires.
        request.startAsync();
    }

    /**
     * Asks NativeAdManager for a recommend card. If it returns null, nothing changes and the
     * centred info card stays alone. Otherwise the card replaces the contents of the ad layout.
     * The info card is brought to the front so it draws over the card while the two overlap. The
     * slide starts 320 ms later, after a layout pass has measured the new child.
     */
    private void showRecommendCard() {
        View recommendCardView = NativeAdManager.getInstance().createRecommendCardView(recommendCardListener);
        if (recommendCardView != null) {
            expressAdLayout.removeAllViews();
            expressAdLayout.addView(recommendCardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            expressAdLayout.setVisibility(View.VISIBLE);
            callInfoLayout.bringToFront();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterAnimator = createEnterAnimator();
                    enterAnimator.start();
                }
            }, 320);
        }
    }

    /**
     * Used when no ad is shown, or when an ad fails. It stretches the root to full height and
     * centres both the info card and the ad layout vertically, so they overlap until
     * createEnterAnimator separates them.
     */
    private void adjustLayoutParams() {
        PercentRelativeLayout rootLayout = (PercentRelativeLayout) findViewById(R.id.root_layout);
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(rootParams);


        PercentRelativeLayout.LayoutParams contentParams = (PercentRelativeLayout.LayoutParams) callInfoLayout.getLayoutParams();
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        callInfoLayout.setLayoutParams(contentParams);

        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) expressAdLayout.getLayoutParams();
        adParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // An anchor of 0 removes the BELOW rule, so the ad layout is no longer placed under the
        // info card and can be centred on its own.
        adParams.addRule(RelativeLayout.BELOW, 0);
        expressAdLayout.setLayoutParams(adParams);
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it shows a small popup below the
     * settings button, shifted 40 dp to the left. Its close view turns the alert off in
     * SettingProvider and finishes the activity.
     */
    private void showSettingPopup() {
        if (isFinishing()) {
            return;
        }

        View popView = LayoutInflater.from(this).inflate(R.layout.call_idle_alert_popup_window, null);
        popView.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("CallAss_Alert_TurnOff_Clicked");
                SettingProvider.setCallIdleAlertEnabled(CallIdleAlertActivity.this, false);
                finish();
            }
        });
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Setting a non-null background together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(settingButton, -DimenUtils.dpToPx(40), 0);
    }

    @Override
    public int getThemeResId() {
        return R.style.CallAssistantAlertActivityTheme;
    }

    /**
     * Translucent status bars need KitKat or later, so older devices keep the theme's status bar.
     */
    protected void applyTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    /**
     * Logs the page view with the device model and OS release, then inflates the layout. It adds 8
     * dp side padding on devices DeviceHelper flags, looks up views and wires the setting, close
     * and ad-close buttons. It registers the blacklist observer before updateCallInfo, so a block
     * confirmed from the card is already observed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent("CallAssistantPage_Actual_Viewed", new String[]{"DeviceInfo", android.os.Build.MODEL, "SystemVersion", android.os.Build.VERSION.RELEASE});
        setContentView(R.layout.activity_call_idle_alert);
        applyTranslucentStatusBar();

        final View rootView = findViewById(R.id.root_layout);
        if (DeviceHelper.needsSidePadding()) {
            rootView.setPadding(DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(8), 0);
        }

        Drawable applicationIcon = getResources().getDrawable(R.mipmap.ic_launcher);
        findViewById(R.id.app_icon).setBackgroundDrawable(applicationIcon);

        callInfoLayout = (LinearLayout) findViewById(R.id.call_info_layout);
        expressAdLayout = (RelativeLayout) findViewById(R.id.express_ad_layout);

        settingButton = findViewById(R.id.alert_setting_button);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPopup();
            }
        });

        alertCloseButton = findViewById(R.id.alert_close_button);
        alertCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adCloseButton = findViewById(R.id.call_ad_close_button);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the close button's space in the layout, while GONE removes the
                // ad container from layout entirely.
                adCloseButton.setVisibility(View.INVISIBLE);
                adContainer.setVisibility(View.GONE);
            }
        });
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        usernameView = (TextView) findViewById(R.id.username_and_number_view);
        spamInfoView = (TextView) findViewById(R.id.spam_info);

        callTimeView = (TextView) findViewById(R.id.call_time_view);

        callBackLayout = findViewById(R.id.call_back_function_layout);
        callBackText = (TextView) findViewById(R.id.call_back_text);
        blockLayout = findViewById(R.id.block_function_layout);
        addToContactLayout = findViewById(R.id.add_to_contact_function_layout);

        addToContactIcon = (ImageView) findViewById(R.id.add_to_contact_icon);
        blockIcon = (ImageView) findViewById(R.id.block_icon);

        callAdLayout = (RelativeLayout) findViewById(R.id.call_ad_layout);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);

        reportLayout = findViewById(R.id.report_layout);
        reportEditText = (EditText) findViewById(R.id.report_edit_text);
        reportEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // keyEvent is null for plain IME actions, so it is checked before reading the key
                // code. Done or Enter hides the keyboard and consumes the event, and any other
                // action goes to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(reportEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        BlacklistManager.registerObserver(blacklistObserver, "PREF_KEY_BLACK_LIST");
        updateCallInfo();
    }

    /**
     * Tears down in order: stop blacklist callbacks, release the ad view, cancel a running slide,
     * then drop queued handler work. This keeps the delayed slide or keyboard show from touching
     * views after destroy.
     */
    @Override
    public void onDestroy() {
        BlacklistManager.unregisterObserver(blacklistObserver);
        if (expressAdView != null) {
            expressAdView.release();
        }

        if (isAdDisabled()) {
            NativeAdManager.getInstance().release();
        }

        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back closes the alert directly and consumes the key. Any other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Logs another page view and rebinds every view through updateCallInfo instead of creating a
     * new activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnalyticsLogger.logEvent("CallAssistantPage_Actual_Viewed", new String[]{"DeviceInfo", android.os.Build.MODEL, "SystemVersion", android.os.Build.VERSION.RELEASE});
        updateCallInfo();
    }


    /**
     * Binds the card from the CallIdleInfo extra and finishes immediately when that extra is
     * missing. For a named caller it shows the name, and the contact button only logs. For an
     * unknown caller it shows the number, and the contact button opens a new-contact screen with
     * the number prefilled. It then sets the spam line, time, block state, avatar, the call-back
     * or tag button, and the ad path, and logs the view.
     */
    private void updateCallInfo() {
        Intent intent = getIntent();
        final CallIdleActivityHelper.CallIdleInfo info = intent.getParcelableExtra("EXTRA_CALL_IDLE_INFO");
        if (info == null) {
            finish();
            return;
        }

        String username = info.getName();
        final String phoneNumber = info.getPhoneNumber();

        Drawable addToContactDrawable;
        if (!TextUtils.isEmpty(username)) {
            usernameView.setText(username);
            addToContactDrawable = VectorDrawableCompat.create(getResources(), R.drawable.add_to_contact_dark, null);
            addToContactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "Contact"});
                }
            });
        } else {
            usernameView.setText(phoneNumber);
            addToContactDrawable = VectorDrawableCompat.create(getResources(), R.drawable.black_list_dialog_from_contacts_icon, null);
            addToContactLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "Contact"});
                    // Inserts into the contacts provider with the number filled in as a mobile
                    // phone.
                    Intent intent = new Intent(Intent.ACTION_INSERT,
                            Uri.withAppendedPath(Uri.parse("content://com.android.contacts"),
                                    "contacts"));
                    intent.setType("vnd.android.cursor.dir/person");
                    intent.setType("vnd.android.cursor.dir/contact");
                    intent.setType("vnd.android.cursor.dir/raw_contact");

                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

                    // The resolve check avoids launching when no app handles the insert, and the
                    // try also catches launch failures. In every case the alert then finishes.
                    if (IntentUtils.canResolveIntent(intent)) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                }
            });
        }

        // The count extra defaults to -1, so only a positive count shows the spam line. With 0 or
        // -1 the line is hidden, and with the feature off its visibility is left as it was.
        if (CallAssistantUtils.isSpamCallCountEnabled()) {
            spamCallCount = getIntent().getIntExtra("EXTRA_MARK_SPAM_CALL_COUNT", -1);
            if (spamCallCount > 0) {
                spamInfoView.setText(getResources().getString(R.string.call_assistant_alert_spam_call_info, spamCallCount));
                spamInfoView.setVisibility(View.VISIBLE);
            } else {
                spamInfoView.setVisibility(View.GONE);
            }
        }

        addToContactIcon.setImageDrawable(addToContactDrawable);

        // Formats the current time with a 24-hour pattern, such as 14:05. It is the moment the
        // card is bound, not a time taken from the call info.
        DateFormat format = new SimpleDateFormat("HH:mm");
        String time = format.format(System.currentTimeMillis());
        callTimeView.setText(getString(R.string.time, time));

        // PhoneNumberUtils.compare tolerates formatting differences such as spaces and dashes.
        // This lets a stored entry match the caller's number even when the two strings are not
        // identical.
        boolean isExistInBlackList = false;
        List<String> blacklist = BlacklistManager.getBlacklist();
        for (String phoneNumberInBlacklist : blacklist) {
            if (PhoneNumberUtils.compare(phoneNumberInBlacklist, phoneNumber)) {
                isExistInBlackList = true;
                break;
            }
        }
        Drawable blockDrawable = null;
        // An already blocked number gets the dark icon, and tapping only logs. Otherwise a tap
        // asks for confirmation, and OK adds the number to the blacklist. That change fires
        // blacklistObserver, which shows a toast and closes the card.
        if (isExistInBlackList) {
            blockDrawable = VectorDrawableCompat.create(getResources(), R.drawable.block_icon_dark, null);
            blockLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "Block"});
                }
            });
        } else {
            blockDrawable = VectorDrawableCompat.create(getResources(), R.drawable.block_icon, null);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "Block"});
                    AlertDialog.Builder builder = new AlertDialog.Builder(CallIdleAlertActivity.this);
                    builder.setTitle(R.string.call_idle_add_to_blacklist_alert_title)
                            .setMessage(R.string.call_idle_add_to_blacklist_alert_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<String> phones = new ArrayList<>();
                                    phones.add(phoneNumber);
                                    BlacklistManager.addToBlacklist(phones);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // A failure to show the dialog is swallowed, leaving the card as it was
                    // without blocking.
                    try {
                        showDialog(builder.create());
                    } catch (Exception e) {
                        // Ignored
                    }

                }
            };
            blockLayout.setOnClickListener(onClickListener);
        }

        blockIcon.setImageDrawable(blockDrawable);

        // 加载头像
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The avatar path lookup runs on a background thread. The result is posted to the
                // main-thread handler, because loadAvatar sets it on an ImageView.
                final String avatarPath = CallAssistantUtils.getAvatarPath(phoneNumber);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallAssistantUtils.loadAvatar(avatarView, avatarPath);
                    }
                });
            }
        }).start();

        // 隐藏上传, 准备把它放到需要的时候再显示
        reportLayout.setVisibility(View.GONE);

        // 获取上次通话时长
        final long lastCallDuration = getIntent().getLongExtra("EXTRA_CALL_DURATION", 0);

        // Tagging needs a positive call duration and the config flag to be on. A missing duration
        // extra defaults to 0, which keeps the plain call-back button.
        boolean canOpenUpload = lastCallDuration > 0 && ConfigReader.getBoolean(false, new String[]{"Application", "Modules", "CallAssistant", "SpamCall", "IfShowIcon"});
        // 如果可以上报, 则显示File Tag 按钮, 点击进入输入界面
        if (canOpenUpload) {
            // The call-back slot is reused as a tag button, with new text and icon.
            callBackText.setText(R.string.mark_spam_call);
            ((ImageView) findViewById(R.id.call_back_icon)).setImageResource(R.drawable.svg_mark_spam_call);
            callBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "Tag"});
                    // The first tap sends an untagged report without a toast. Every tap reopens
                    // the input panel and focuses the field.
                    if (!reportSent) {
                        reportSent = true;
                        reportSpamCall(phoneNumber, "", false);
                    }
                    reportLayout.setVisibility(View.VISIBLE);
                    reportEditText.requestFocus();

                    // The keyboard is requested 300 ms later, after the panel has become visible
                    // and the field holds focus. Both showSoftInput and a forced toggle are
                    // called.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(reportEditText, InputMethodManager.SHOW_FORCED);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }, 300L);
                }
            });
            findViewById(R.id.report_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or whitespace-only text shows the failure toast and leaves the panel
                    // open. Otherwise the untrimmed text is sent with toasts enabled and the panel
                    // is hidden. In both cases the keyboard is hidden and the field cleared.
                    if (TextUtils.isEmpty(reportEditText.getText().toString().trim())) {
                        AnalyticsLogger.logEvent("CallAss_Alert_Tag_UploadClicked", new String[]{"TagValue", "Null"});
                        ToastUtils.showToast(getString(R.string.mark_spam_call_report_fail_toast));
                    } else {
                        String tags = reportEditText.getText().toString();
                        AnalyticsLogger.logEvent("CallAss_Alert_Tag_UploadClicked", new String[]{"TagValue", tags});
                        reportSpamCall(phoneNumber, tags, true);
                        reportLayout.setVisibility(View.GONE);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(reportEditText.getWindowToken(), 0);
                    reportEditText.setText("");
                }
            });
        } else {
            // 如果不需要上报, 则显示 Call Back 按钮, 点击回拨电话
            callBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With tagging off, the button logs, dials the number through
                    // CallAssistantUtils and closes the alert.
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", new String[]{"ButtonType", "Call"});
                    CallAssistantUtils.dial(phoneNumber);
                    finish();
                }
            });
        }

        // The ad is requested only when ads are not disabled, the module is not ad-free and
        // CallAssistantUtils allows ads. Otherwise the card is centred and faded in at once.
        if (!isAdDisabled() && !ModuleConfig.isAdFreeModule("CallAssistant") && CallAssistantUtils.isAdEnabled()) {
            showExpressAd((ViewGroup) findViewById(R.id.express_ad_layout));
        } else {
            adjustLayoutParams();
            fadeInCallInfo();
        }

        // Fades in the card instead of using the theme's default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Both view events share their first four parameters. IfContact is "YES" or "No" depending
        // on whether a name exists, and ViewType is "Tag" or "Recall". The last parameter is
        // SpamView when spam counting is on, and the SDK level otherwise.
        if (CallAssistantUtils.isSpamCallCountEnabled()) {
            AnalyticsLogger.logEvent("CallAss_Alert_Viewed", true, new String[]{
                    "SceneType", "Call",
                    "IfContact", TextUtils.isEmpty(info.getName()) ? "No" : "YES",
                    "ViewType", canOpenUpload ? "Tag" : "Recall",
                    "FromUserPresent", intent.getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False",
                    "SpamView", spamCallCount > 0 ? "Spam" : "Normal"});
        } else {
            AnalyticsLogger.logEvent("CallAss_Alert_Viewed", true, new String[]{
                    "SceneType", "Call",
                    "IfContact", TextUtils.isEmpty(info.getName()) ? "No" : "YES",
                    "ViewType", canOpenUpload ? "Tag" : "Recall",
                    "FromUserPresent", intent.getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False",
                    "osversion", String.valueOf(Build.VERSION.SDK_INT)});
        }

    }

    /**
     * Returns a constant false, so the ad choice in updateCallInfo rests on the module and
     * CallAssistantUtils checks.
     */
    private boolean isAdDisabled() {
        return false;
    }

    /**
     * Fades the info card in over 240 ms and shows the recommend card when the fade ends. Adding
     * the listener right after start still catches the end, because that fires on a later frame.
     */
    private void fadeInCallInfo() {
        ObjectAnimator callInfoAlphaAnimator = ObjectAnimator.ofFloat(callInfoLayout, "alpha", 0F, 1F);
        callInfoAlphaAnimator.setDuration(240);
        callInfoAlphaAnimator.start();
        callInfoAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showRecommendCard();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Finishing on stop means the alert is never resumed from the background. Leaving it by any
     * route closes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Applies the same fade when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Runs on the main looper. Any change to the observed blacklist key while the card is open,
     * whether from the block dialog or elsewhere, shows the success toast and closes the card.
     */
    private ContentObserver blacklistObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Toast.makeText(getApplicationContext(), R.string.call_idle_add_to_blacklist_successfully, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * A click on the recommend card logs two tracker events under the same topic and closes the
     * alert.
     */
    private RecommendCardListener recommendCardListener = new RecommendCardListener() {
        @Override
        public void onCardClicked(String cardId) {
            AnalyticsTracker.trackEvent("CALLASSCHARGING_RECOMMENDCARD_TOPIC_ID", "xy_callcard_clicked");
            AnalyticsTracker.trackEvent("CALLASSCHARGING_RECOMMENDCARD_TOPIC_ID", "xy_card_clicked");
            finish();
        }
    };
}
