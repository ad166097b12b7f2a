/*
 * Full-screen constraint layout used for the splash screen. It keeps the Activity it was created
 * in, so it can start the terms and privacy screens from clickable text. getTermsPrivacyText
 * builds the agreement sentence from string resources and makes each named document an underlined,
 * tappable span. getAdContainer lazily adds one FrameLayout that covers the whole view.
 */
package com.bridazo.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridazo.test.module.privacyalert.PrivacyPolicyActivity;
import com.bridazo.test.module.privacyalert.TermsOfServiceActivity;

public class SplashContentView extends ConstraintLayout {
    /**
     * Taken from the constructor context and used both to resolve strings and to start activities,
     * so the view must be created with an Activity context.
     */
    private Activity activity;
    private FrameLayout adContainer;

    @SuppressWarnings("SameParameterValue")
    public SplashContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Spans are placed where indexOf first finds each document name in the formatted sentence. If
     * a translation leaves a name out, indexOf gives -1 and that link is skipped rather than
     * failing.
     */
    private SpannableString getTermsPrivacyText() {
        String termsOfService = activity.getString(R.string.terms_of_service);
        String privacyPolicy = activity.getString(R.string.privacy_policy);
        String text = activity.getString(R.string.click_mean_you_have_read_and_agree, termsOfService, privacyPolicy);
        SpannableString result = new SpannableString(text);

        int termsStart = text.indexOf(termsOfService);
        if (termsStart >= 0) {
            int termsEnd = termsStart + termsOfService.length();
            // The UnderlineSpan is separate from the ClickableSpan because updateDrawState below
            // sets only the color and does not call super, so the clickable span does not draw an
            // underline itself.
            result.setSpan(new UnderlineSpan(), termsStart, termsEnd, 0);
            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, TermsOfServiceActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Both links are painted in a partly transparent white, independent of the
                    // TextView's own text color.
                    ds.setColor(Color.parseColor("#B3FFFFFF"));
                }
            }, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int privacyPolicyStart = text.indexOf(privacyPolicy);
        if (privacyPolicyStart >= 0) {
            int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();
            result.setSpan(new UnderlineSpan(), privacyPolicyStart, privacyPolicyEnd, 0);
            result.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#B3FFFFFF"));
                }
            }, privacyPolicyStart, privacyPolicyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    private void init(Context context) {
        // The cast throws ClassCastException if the view is inflated with a non-Activity context,
        // such as the application context.
        activity = (Activity) context;
        // FrameLayout params are set here on the assumption that the view is placed into a
        // FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getAdContainer() {
        // The container is created at most once; later calls return the same instance, so repeated
        // calls never add a second child.
        if (adContainer != null) {
            return adContainer;
        }
        // Pinned to all four parent edges, the container fills this view.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        adContainer = new FrameLayout(activity);
        adContainer.setLayoutParams(layoutParams);
        addView(adContainer);
        return adContainer;
    }
}
