/*
 * Builds the privacy consent panel once its children are inflated. It formats the description with
 * the app name, then finds the terms-of-service and privacy-policy phrases in it and makes each
 * one an underlined link that opens its own screen. The agree button logs an analytics event,
 * records consent through PrivacyManager, then runs the agree callback. The reject button passes
 * both callbacks to a PrivacyDialogAction shown by the hosting activity. Both listeners read the
 * callbacks when tapped, not during inflation, so the setters may be called at any time before a
 * tap.
 */
package com.bridazo.test.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.PrivacyDialogAction;
import com.drabevik.max.core.PrivacyManager;
import com.drabevik.max.core.StringIndexHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.privacyalert.PrivacyPolicyActivity;
import com.bridazo.test.module.privacyalert.TermsOfServiceActivity;

public final class SplashPrivacyView extends LinearLayout {
    /**
     * The constructor's context. The link spans start activities from it, and the reject button
     * acts only when it is an HSAppCompatActivity.
     */
    public final Context activity;
    /**
     * Run after consent is recorded. When null, agreeing only logs the event and records the
     * grant.
     */
    @Nullable
    public Runnable agreeRunnable;
    /**
     * Never run directly here. It is only handed to the PrivacyDialogAction that the reject button
     * shows.
     */
    @Nullable
    public Runnable rejectRunnable;

    /**
     * The two-argument form used by XML inflation. It delegates with a default style of 0.
     */
    public SplashPrivacyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashPrivacyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity = context;
    }

    public final Context getActivity() {
        return this.activity;
    }

    @Nullable
    public final Runnable getAgreeRunnable() {
        return this.agreeRunnable;
    }

    @Nullable
    public final Runnable getRejectRunnable() {
        return this.rejectRunnable;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        String appName = getContext().getString(R.string.app_name);
        // The app name is passed twice to fill both placeholders of the format string.
        String description = getContext().getString(R.string.privacy_dialog_description, appName, appName);
        String termsOfServiceText = getContext().getString(R.string.privacy_dialog_terms_of_service);
        String privacyPolicyText = getContext().getString(R.string.privacy_dialog_privacy_policy);
        // A negative start skips that phrase's spans below. The end is start plus phrase length;
        // for example, a 16-character phrase found at 40 spans 40 to 56.
        int termsOfServiceStartIndex = StringIndexHelper.indexOf(description, termsOfServiceText, 0, false, 6, null);
        int termsOfServiceEndIndex = termsOfServiceText.length() + termsOfServiceStartIndex;
        int privacyPolicyStartIndex = StringIndexHelper.indexOf(description, privacyPolicyText, 0, false, 6, null);
        int privacyPolicyEndIndex = privacyPolicyText.length() + privacyPolicyStartIndex;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);
        if (termsOfServiceStartIndex >= 0) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), termsOfServiceStartIndex, termsOfServiceEndIndex, 0);
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays
            // outside the link.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), TermsOfServiceActivity.class));
                }

                // Overriding without calling super drops the default link colour, leaving
                // white_primary. The underline comes only from the separate UnderlineSpan.
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(ContextCompat.getColor(getActivity(), R.color.white_primary));
                }
            }, termsOfServiceStartIndex, termsOfServiceEndIndex, 33);
        }
        if (privacyPolicyStartIndex >= 0) {
            spannableStringBuilder.setSpan(new UnderlineSpan(), privacyPolicyStartIndex, privacyPolicyEndIndex, 0);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                }

                public void updateDrawState(TextPaint paint) {
                    paint.setColor(ContextCompat.getColor(getActivity(), R.color.white_primary));
                }
            }, privacyPolicyStartIndex, privacyPolicyEndIndex, 33);
        }
        View descriptionView = findViewById(R.id.description);
        TextView descriptionTextView = (TextView) descriptionView;
        descriptionTextView.setClickable(true);
        descriptionTextView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight hides the background flash on a tapped link.
        descriptionTextView.setHighlightColor(Color.parseColor("#00000000"));
        ((TextView) findViewById(R.id.positiveButton)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // Logs first, then records the grant, and runs the optional callback last, so the
                // callback sees consent already stored.
                AnalyticsLogger.logEvent("Privacy_Dialog_Agreed");
                PrivacyManager.onPrivacyGranted();
                Runnable agreeRunnable = getAgreeRunnable();
                if (agreeRunnable != null) {
                    agreeRunnable.run();
                }
            }
        });
        ((TextView) findViewById(R.id.negativeButton)).setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                // With any other context type, tapping reject does nothing at all.
                if (getActivity() instanceof HSAppCompatActivity) {
                    ((HSAppCompatActivity) getActivity()).showDialog(new PrivacyDialogAction((Activity) getActivity(), getAgreeRunnable(), getRejectRunnable()));
                }
            }
        });
    }

    public final void setAgreeRunnable(@Nullable Runnable runnable) {
        this.agreeRunnable = runnable;
    }

    public final void setRejectRunnable(@Nullable Runnable runnable) {
        this.rejectRunnable = runnable;
    }
}
