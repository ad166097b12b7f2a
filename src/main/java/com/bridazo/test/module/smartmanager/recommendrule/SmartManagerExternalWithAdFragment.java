/*
 * Shows a reminder card with an optional native ad inside the external activity. onAttach stores
 * the host activity. onViewCreated binds the ad area and sets up the ad, then reads the
 * SmartWithAdData argument. It fills icon, text, highlight and button from the data's rule and
 * wires the close, settings and action clicks. Last, it may start a junk scan whose size replaces
 * the text when a Lottie animation ends. The fields are assigned in that order, and most accessors
 * throw UninitializedPropertyAccessException if read before assignment. Each click handler and
 * onStop finish the host with no transition.
 */
package com.bridazo.test.module.smartmanager.recommendrule;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.AdAnalytics;
import com.drabevik.max.core.AdContainer;
import com.drabevik.max.core.AdLoadError;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.NativeAdLayoutBinder;
import com.drabevik.max.core.ExpressAdWrapperView;
import com.drabevik.max.core.FileSizeFormatter;
import com.drabevik.max.core.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import com.drabevik.max.core.JunkScanner;
import kotlin.jvm.internal.Ref;
import com.drabevik.max.core.NotificationPrefs;
import com.drabevik.max.core.RemoteConfig;
import com.drabevik.max.core.SmartWithAdData;
import com.drabevik.max.core.StringIndexHelper;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;

import java.io.Serializable;

public final class SmartManagerExternalWithAdFragment extends Fragment {
    /**
     * Host activity, assigned in onAttach; used for strings, colours, intents and finishing.
     */
    public Activity activity;
    public TextView actionButton;
    public CardView adArea;
    public TextView contentTextView;
    public ImageView iconView;
    public LottieAnimationView lottie;
    /**
     * Assigned in onViewCreated only when the argument has the expected type; read by the click
     * handlers through getSmartData.
     */
    public SmartWithAdData smartWithAdData;

    /**
     * Static bridge the ad load listener uses to add the loaded ad view.
     */
    public static final void onAdReady(SmartManagerExternalWithAdFragment smartManagerExternalWithAdFragment, ExpressAdWrapperView expressAdWrapperView, String placement) {
        smartManagerExternalWithAdFragment.addAdView(expressAdWrapperView, placement);
    }

    /**
     * Throws if smartWithAdData is unset. When the data asks for a junk scan, it hides the static
     * icon, shows the animation in its place and starts the scan. It runs at the end of
     * onViewCreated, after iconView and lottie are bound.
     */
    public final void showJunkAnimation() {
        SmartWithAdData data = this.smartWithAdData;
        if (data == null) {
            Intrinsics.throwUninitializedPropertyAccessException("smartWithAdData");
            throw null;
        } else if (data.shouldShowJunkScan()) {
            ImageView imageView = this.iconView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iconView");
                throw null;
            }
            imageView.setVisibility(View.INVISIBLE);
            LottieAnimationView lottieAnimationView = this.lottie;
            if (lottieAnimationView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lottie");
                throw null;
            }
            lottieAnimationView.setVisibility(View.VISIBLE);
            animateJunkSize();
        }
    }

    /**
     * Returns the host activity, or throws when onAttach has not run. The anonymous listeners
     * reach the fragment's fields through these static accessors.
     */
    public static final Activity getHostActivity(SmartManagerExternalWithAdFragment smartManagerExternalWithAdFragment) {
        Activity activity = smartManagerExternalWithAdFragment.activity;
        if (activity != null) {
            return activity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        throw null;
    }

    public static final SmartWithAdData getSmartData(SmartManagerExternalWithAdFragment smartManagerExternalWithAdFragment) {
        SmartWithAdData data = smartManagerExternalWithAdFragment.smartWithAdData;
        if (data != null) {
            return data;
        }
        Intrinsics.throwUninitializedPropertyAccessException("smartWithAdData");
        throw null;
    }

    /**
     * Returns the field as it is, null included, with no check.
     */
    public static final TextView getContentTextView(SmartManagerExternalWithAdFragment smartManagerExternalWithAdFragment) {
        return smartManagerExternalWithAdFragment.contentTextView;
    }

    public static final void closeHost(SmartManagerExternalWithAdFragment smartManagerExternalWithAdFragment) {
        smartManagerExternalWithAdFragment.finishHost();
    }

    /**
     * Finishes the host and suppresses its exit animation; both steps need activity to be
     * assigned.
     */
    public final void finishHost() {
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        activity.finish();
        Activity hostActivity = this.activity;
        if (hostActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        hostActivity.overridePendingTransition(R.anim.none, R.anim.none);
    }

    // A remote value of 1 means the ad is already preloaded and can be shown at once
    public final boolean isPreloadEnabled() {
        // The double is truncated to int, so 1.9 also counts as 1, while 0.9 and the 0.0 default
        // do not.
        return ((int) RemoteConfig.getDouble("topic-7v66pyr9r", "reminder_ad_preload", 0.0d)) == 1;
    }

    /**
     * Does nothing unless the remote switch if_reminder_ad_open is true; the placement name is
     * recorded before the ad view is built.
     */
    public final void setupAd() {
        if (!RemoteConfig.getBoolean("topic-7v66pyr9r", "if_reminder_ad_open", false)) {
            return;
        }
        // Example: a preload value of 1 gives ExternalDialogApp, and the view is added
        // immediately. Any other value gives ExternalDialog, and the view is added only when the
        // load listener fires.
        String placement = isPreloadEnabled() ? "ExternalDialogApp" : "ExternalDialog";
        AdAnalytics.recordPlacement(placement);
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
            throw null;
        }
        ExpressAdWrapperView expressAdWrapperView = new ExpressAdWrapperView(activity, placement, false);
        // Maps the ad's body, title, action, primary view and corner to ids inside the custom ad
        // layout.
        NativeAdLayoutBinder adLayout = new NativeAdLayoutBinder(R.layout.smart_manager_external_ad_layout);
        adLayout.setBodyId(R.id.ad_text_body);
        adLayout.setTitleId(R.id.ad_text_title);
        adLayout.setActionId(R.id.ad_action);
        adLayout.setPrimaryViewId(R.id.ad_primary_view);
        adLayout.setCornerId(R.id.ad_corner);
        expressAdWrapperView.setCustomLayout(adLayout);
        if (RemoteConfig.getBoolean("topic-7v66pyr9r", "if_reminder_ad_switch", false)) {
            expressAdWrapperView.setAutoSwitchAd(3);
        } else {
            expressAdWrapperView.setAutoSwitchAd(0);
        }
        if (isPreloadEnabled()) {
            addAdView(expressAdWrapperView, placement);
        } else {
            // The view is built but kept out of the card until a load succeeds. Load errors are
            // ignored, so the ad area stays empty.
            expressAdWrapperView.setLoadListener(new ExpressAdWrapperView.ExpressAdLoadListener() {

                @Override
                public void onAdLoaded(ExpressAdWrapperView ad, float ecpm) {
                    // A null ad is dropped; otherwise it goes to addAdView with the placement
                    // chosen above.
                    if (ad == null) {
                        return;
                    }
                    onAdReady(SmartManagerExternalWithAdFragment.this, ad, placement);
                }

                @Override
                public void onAdError(AdContainer adContainer, AdLoadError adError) {
                }
            });
        }
    }

    /**
     * Attaches an AdListener tagged with the placement, so a shown ad records that placement
     * again, then puts the ad view into the card. setupAd calls this only after onViewCreated has
     * bound adArea; otherwise it throws.
     */
    public final void addAdView(ExpressAdWrapperView ad, String placement) {
        ad.setExpressAdViewListener(new AdListener(placement));
        CardView cardView = this.adArea;
        if (cardView != null) {
            cardView.addView(ad);
            ad.release();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adArea");
            throw null;
        }
    }

    public final void animateJunkSize() {
        // Starts at 0 and is shared with JunkSizeCallback, which writes the scan result. The
        // animation end listener reads it, so a scan that has not finished by then still reads 0.
        final Ref.LongRef junkSize = new Ref.LongRef();
        junkSize.element = 0L;
        JunkScanner.getInstance().startScanWithDefaults(new JunkSizeCallback(junkSize));
        LottieAnimationView lottieAnimationView = this.lottie;
        if (lottieAnimationView != null) {
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Ref.LongRef holder = junkSize;
                    // Fall back to a fixed size when the scan found nothing yet
                    if (holder.element <= 0) {
                        holder.element = 10000L;
                    }
                    // The formatted size is inserted into the string resource and then searched
                    // for in the result to find the range to colour.
                    String sizeText = new FileSizeFormatter(holder.element).text;
                    String content = SmartManagerExternalWithAdFragment.getHostActivity(SmartManagerExternalWithAdFragment.this).getString(R.string.smart_with_ad_junk_size_desc, sizeText);
                    SpannableString spannableString = new SpannableString(content);
                    Intrinsics.checkNotNullExpressionValue(content, "content");
                    Intrinsics.checkNotNullExpressionValue(sizeText, "it");
                    // Finds the first occurrence of the size text in the sentence, and a negative
                    // index leaves it uncoloured. Example: a 5-character size text found at index
                    // 8 is coloured from 8 up to 13, exclusive at both ends.
                    int start = StringIndexHelper.indexOf((CharSequence) content, (CharSequence) sizeText, 0, false, 6, null);
                    if (start >= 0) {
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SmartManagerExternalWithAdFragment.getHostActivity(SmartManagerExternalWithAdFragment.this), R.color.smart_manager_external_desc_highlight)), start, sizeText.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Replaces the rule text set in onViewCreated with the sentence that carries
                    // the scanned size.
                    SmartManagerExternalWithAdFragment.getContentTextView(SmartManagerExternalWithAdFragment.this).setText(spannableString);
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("lottie");
            throw null;
        }
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Throws ClassCastException when attached to a context that is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.smart_manager_fragment_external_with_ad, viewGroup, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        finishHost();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View foundAdArea = view.findViewById(R.id.ad_container);
        Intrinsics.checkNotNullExpressionValue(foundAdArea, "view.findViewById(R.id.ad_container)");
        this.adArea = (CardView) foundAdArea;
        // The ad is set up before the arguments are checked, so an ad can load even when the data
        // is missing and nothing else is bound.
        setupAd();
        Serializable serializable = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            serializable = arguments.getSerializable("EXTRA_DATA");
        }
        // Without SmartWithAdData in the arguments the method ends here, and the icon, text and
        // buttons stay unbound.
        if (serializable instanceof SmartWithAdData) {
            Analytics.logEvent("topic-7v66pyr9r", "reminder_viewed");
            SmartWithAdData data = (SmartWithAdData) serializable;
            // A second event separates realtime reminders from ordinary ones.
            Analytics.logEvent("topic-7v66pyr9r", data.isRealtime() ? "realtimereminder_viewed" : "ordreminder_viewed");
            this.smartWithAdData = data;
            ImageView closeView = (ImageView) view.findViewById(R.id.closeView);
            ImageView settingView = (ImageView) view.findViewById(R.id.settingView);
            ImageView appView = (ImageView) view.findViewById(R.id.installAppView);
            SmartWithAdData adData = this.smartWithAdData;
            if (adData == null) {
                Intrinsics.throwUninitializedPropertyAccessException("smartWithAdData");
                throw null;
            } else if (adData.getAppIconUrl() != null) {
                Intrinsics.checkNotNullExpressionValue(appView, "appView");
                appView.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext()).load(this.smartWithAdData.getAppIconUrl()).into(appView);
            }
            View foundIconView = view.findViewById(R.id.iconView);
            Intrinsics.checkNotNullExpressionValue(foundIconView, "view.findViewById(R.id.iconView)");
            this.iconView = (ImageView) foundIconView;
            View foundContentTextView = view.findViewById(R.id.contentTextView);
            Intrinsics.checkNotNullExpressionValue(foundContentTextView, "view.findViewById(R.id.contentTextView)");
            this.contentTextView = (TextView) foundContentTextView;
            View foundActionButton = view.findViewById(R.id.actionButton);
            Intrinsics.checkNotNullExpressionValue(foundActionButton, "view.findViewById(R.id.actionButton)");
            this.actionButton = (TextView) foundActionButton;
            View foundArrow = view.findViewById(R.id.arrow);
            Intrinsics.checkNotNullExpressionValue(foundArrow, "view.findViewById(R.id.arrow)");
            ImageView arrowView = (ImageView) foundArrow;
            View foundLottie = view.findViewById(R.id.junk_scan_lottie);
            Intrinsics.checkNotNullExpressionValue(foundLottie, "view.findViewById(R.id.junk_scan_lottie)");
            this.lottie = (LottieAnimationView) foundLottie;
            ImageView imageView = this.iconView;
            if (imageView != null) {
                // Icon, content text, highlight and button text all come from the data's rule.
                imageView.setImageResource(this.smartWithAdData.getRule().getIconRes());
                String content = this.smartWithAdData.getRule().getContentText();
                SpannableString spannableString = new SpannableString(content);
                String highlight = this.smartWithAdData.getRule().getContentHighlight();
                // The highlight is searched in the rule's content text. Example: a 4-character
                // highlight found at index 10 colours 10 up to 14. A null highlight, or one not
                // found, leaves the text plain.
                if (highlight != null) {
                    SmartWithAdData highlightData = this.smartWithAdData;
                    if (highlightData != null) {
                        String fullContent = highlightData.getRule().getContentText();
                        int start = StringIndexHelper.indexOf((CharSequence) fullContent, highlight, 0, false, 6, null);
                        if (start >= 0) {
                            Activity activity = this.activity;
                            if (activity != null) {
                                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.smart_manager_external_desc_highlight)), start, highlight.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("activity");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("smartWithAdData");
                        throw null;
                    }
                }
                TextView textView = this.contentTextView;
                if (textView != null) {
                    textView.setText(spannableString);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Analytics.logEvent("topic-7v66pyr9r", "reminder_closed");
                            // Stores the current time as the close time for the rule's content
                            // name before closing.
                            NotificationPrefs.setPopupLastClosedTime(SmartManagerExternalWithAdFragment.getSmartData(SmartManagerExternalWithAdFragment.this).getRule().getContentName(), System.currentTimeMillis());
                            SmartManagerExternalWithAdFragment.closeHost(SmartManagerExternalWithAdFragment.this);
                        }
                    });
                    settingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Opens MainActivity with the smart manager as jump target, reusing an
                            // instance already on top; NO_ANIMATION suppresses the transition
                            // before the host is closed.
                            Intent intent = new Intent(SmartManagerExternalWithAdFragment.getHostActivity(SmartManagerExternalWithAdFragment.this), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SMART_MANAGER");
                            SmartManagerExternalWithAdFragment.getHostActivity(SmartManagerExternalWithAdFragment.this).startActivity(intent);
                            SmartManagerExternalWithAdFragment.closeHost(SmartManagerExternalWithAdFragment.this);
                        }
                    });
                    TextView actionButton = this.actionButton;
                    if (actionButton != null) {
                        actionButton.setText(this.smartWithAdData.getRule().getButtonText());
                        TextView actionButtonView = this.actionButton;
                        if (actionButtonView != null) {
                            actionButtonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    Analytics.logEvent("topic-7v66pyr9r", "reminder_clicked");
                                    Intent intent = new Intent(SmartManagerExternalWithAdFragment.getHostActivity(SmartManagerExternalWithAdFragment.this), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    // Passes the rule's action value as the jump target and its
                                    // content name as the origin, then closes the host.
                                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", SmartManagerExternalWithAdFragment.getSmartData(SmartManagerExternalWithAdFragment.this).getRule().getActionValue());
                                    intent.putExtra("EXTRA_ORIGIN_NAME", SmartManagerExternalWithAdFragment.getSmartData(SmartManagerExternalWithAdFragment.this).getRule().getContentName());
                                    SmartManagerExternalWithAdFragment.getHostActivity(SmartManagerExternalWithAdFragment.this).startActivity(intent);
                                    SmartManagerExternalWithAdFragment.closeHost(SmartManagerExternalWithAdFragment.this);
                                }
                            });
                            // Runs last because the junk animation writes to iconView, lottie and
                            // contentTextView, which are bound only above.
                            showJunkAnimation();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("actionButton");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("actionButton");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("contentTextView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("iconView");
            throw null;
        }
    }
}
