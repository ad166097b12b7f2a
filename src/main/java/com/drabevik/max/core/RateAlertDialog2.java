/*
 * Rating dialog with five animated stars and a pointing hand. onCreate binds the four views of
 * each star row, and 160 ms later playEntranceAnimation runs: the hand slides to the fifth star
 * and taps it, then the rows bounce in turn 100 ms apart. When the hand fades, setupStars resets
 * the stars and wires their click handlers, so stars are not clickable until that first run ends.
 * Submit with a rating opens feedback; without one it replays the hint. Dismissing cancels queued
 * row steps and releases the star views.
 */
package com.drabevik.max.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import com.bridazo.test.ratealert.view.RateAlertStar;

public class RateAlertDialog2 extends AlertDialog {

    /**
     * Distance in pixels that a star row rises during its bounce: 10 dp converted for the screen
     * density.
     */
    public static final int STAR_SHIFT = DimensionUtils.dpToPx(10);

    /**
     * Final vertical translation of the hand, 5 dp in pixels, so the hand ends slightly below its
     * laid-out spot.
     */
    public static final int HAND_SHIFT = DimensionUtils.dpToPx(5);

    public String title;

    public String message;

    public Context context;

    /**
     * Each of the five rows has a layout that bounces, a star, a half star shown when selected,
     * and a line whose drawable is animated. All are bound in onCreate and are null before it.
     */
    public RelativeLayout firstLayout;
    public RateAlertStar firstStar;
    public RateAlertStar firstHalfStar;
    public ImageView firstLine;

    public RelativeLayout secondLayout;
    public RateAlertStar secondStar;
    public RateAlertStar secondHalfStar;
    public ImageView secondLine;

    public RelativeLayout thirdLayout;
    public RateAlertStar thirdStar;
    public RateAlertStar thirdHalfStar;
    public ImageView thirdLine;

    public RelativeLayout forthLayout;
    public RateAlertStar forthStar;
    public RateAlertStar forthHalfStar;
    public ImageView forthLine;

    public RelativeLayout fifthLayout;
    public RateAlertStar fifthStar;
    public RateAlertStar fifthHalfStar;
    public ImageView fifthLine;

    public ImageView hand;
    /**
     * True from the start of the hand slide until its fade-out ends; it stops
     * playEntranceAnimation from starting a second run.
     */
    public boolean animating;

    /**
     * Set by any star click and never cleared; it decides what Submit does.
     */
    public boolean rated;
    /**
     * Holds 1 to 5 after a click and 0 before; it is reported only in the Submit event.
     */
    public int starCount;
    /**
     * Carries the row-animation steps so releaseStarViews can cancel them all. The first 160 ms
     * hand delay is posted on the hand view instead, not on this handler.
     */
    public Handler handler = new Handler();
    /**
     * Entrance name attached to each analytics event of this dialog; the constructor overwrites
     * this default.
     */
    public String entrance = "Other";

    public RateAlertDialog2(Context context, String alertTitle, String alertMessage, String entranceName) {
        super(context);
        this.context = context;
        title = alertTitle;
        message = alertMessage;
        entrance = entranceName;
    }

    /**
     * Each star handler selects stars 1 to n, unselects the rest, and shows only half stars 1 to
     * n. For example, two stars leaves the first and second selected with visible halves, and
     * clears the third to fifth.
     */
    private void onOneStarClicked(View v) {
        rated = true;
        starCount = 1;
        firstStar.select();
        secondStar.unselect();
        thirdStar.unselect();
        forthStar.unselect();
        fifthStar.unselect();
        firstHalfStar.setVisibility(View.VISIBLE);
        secondHalfStar.setVisibility(View.INVISIBLE);
        thirdHalfStar.setVisibility(View.INVISIBLE);
        forthHalfStar.setVisibility(View.INVISIBLE);
        fifthHalfStar.setVisibility(View.INVISIBLE);
    }

    private void onTwoStarsClicked(View v) {
        rated = true;
        starCount = 2;
        firstStar.select();
        secondStar.select();
        thirdStar.unselect();
        forthStar.unselect();
        fifthStar.unselect();
        firstHalfStar.setVisibility(View.VISIBLE);
        secondHalfStar.setVisibility(View.VISIBLE);
        thirdHalfStar.setVisibility(View.INVISIBLE);
        forthHalfStar.setVisibility(View.INVISIBLE);
        fifthHalfStar.setVisibility(View.INVISIBLE);
    }

    private void onThreeStarsClicked(View v) {
        rated = true;
        starCount = 3;
        firstStar.select();
        secondStar.select();
        thirdStar.select();
        forthStar.unselect();
        fifthStar.unselect();
        firstHalfStar.setVisibility(View.VISIBLE);
        secondHalfStar.setVisibility(View.VISIBLE);
        thirdHalfStar.setVisibility(View.VISIBLE);
        forthHalfStar.setVisibility(View.INVISIBLE);
        fifthHalfStar.setVisibility(View.INVISIBLE);
    }

    private void onFourStarsClicked(View view) {
        rated = true;
        starCount = 4;
        firstStar.select();
        secondStar.select();
        thirdStar.select();
        forthStar.select();
        fifthStar.unselect();
        firstHalfStar.setVisibility(View.VISIBLE);
        secondHalfStar.setVisibility(View.VISIBLE);
        thirdHalfStar.setVisibility(View.VISIBLE);
        forthHalfStar.setVisibility(View.VISIBLE);
        fifthHalfStar.setVisibility(View.INVISIBLE);
    }

    private void onFiveStarsClicked(View v) {
        rated = true;
        starCount = 5;
        firstStar.select();
        secondStar.select();
        thirdStar.select();
        forthStar.select();
        fifthStar.select();
        firstHalfStar.setVisibility(View.VISIBLE);
        secondHalfStar.setVisibility(View.VISIBLE);
        thirdHalfStar.setVisibility(View.VISIBLE);
        forthHalfStar.setVisibility(View.VISIBLE);
        fifthHalfStar.setVisibility(View.VISIBLE);
        // Five stars close the dialog after 50 ms without going through Submit, so no feedback is
        // opened and recordRated is not called.
        AnalyticsLogger.logEvent("RateAlert_5_Clicked", "entrance", entrance);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 50);
    }

    /**
     * Runs on any dismiss, whether from Later, Submit or the five-star path.
     */
    private void onDismissed(DialogInterface dialog) {
        releaseStarViews();
    }

    private void onSubmitClicked(View v) {
        // Without a rating, Submit only replays the hand hint pointing at the fifth star.
        if (rated) {
            ReviewTracker.recordRated();
            // The feedback URL is read from config with an empty-string fallback. When
            // sendFeedback returns false, a long toast says no email app was found, and the dialog
            // is dismissed either way.
            String feedbackURL = ConfigProvider.getString("", "Application", "Modules", "FeedBackURL");
            if (!AppNameUtils.sendFeedback(context, feedbackURL)) {
                Toast.makeText(context.getApplicationContext(), context.getString(com.bridazo.test.R.string.no_available_email_app_was_found), Toast.LENGTH_LONG).show();
            }
            dismiss();
            AnalyticsLogger.logEvent("RateAlert_Submit_Clicked", "stars", String.valueOf(starCount));
        } else {
            playEntranceAnimation();
        }
    }

    private void onLaterClicked(View v) {
        dismiss();
    }

    private void onHandDelayed() {
        playEntranceAnimation();
    }

    /**
     * Cancels queued row animations first so none runs on released views, then releases each bound
     * star. The null checks let it run even if onCreate never bound them.
     */
    public final void releaseStarViews() {
        handler.removeCallbacksAndMessages(null);
        if (firstStar != null) {
            firstStar.release();
        }
        if (firstHalfStar != null) {
            firstHalfStar.release();
        }
        if (secondStar != null) {
            secondStar.release();
        }
        if (secondHalfStar != null) {
            secondHalfStar.release();
        }
        if (thirdStar != null) {
            thirdStar.release();
        }
        if (thirdHalfStar != null) {
            thirdHalfStar.release();
        }
        if (forthStar != null) {
            forthStar.release();
        }
        if (forthHalfStar != null) {
            forthHalfStar.release();
        }
        if (fifthStar != null) {
            fifthStar.release();
        }
        if (fifthHalfStar != null) {
            fifthHalfStar.release();
        }

    }

    /**
     * Puts every row back to the unrated look and installs the star click handlers. It runs at the
     * end of each hand animation.
     */
    public final void setupStars() {

        firstStar.setVisibility(View.VISIBLE);
        firstStar.unselect();
        firstHalfStar.setVisibility(View.INVISIBLE);

        secondStar.setVisibility(View.VISIBLE);
        secondStar.unselect();
        secondHalfStar.setVisibility(View.INVISIBLE);

        thirdStar.setVisibility(View.VISIBLE);
        thirdStar.unselect();
        thirdHalfStar.setVisibility(View.INVISIBLE);

        forthStar.setVisibility(View.VISIBLE);
        forthStar.unselect();
        forthHalfStar.setVisibility(View.INVISIBLE);

        fifthStar.setVisibility(View.VISIBLE);
        fifthStar.unselect();
        fifthHalfStar.setVisibility(View.INVISIBLE);

        firstStar.setOnClickListener(v -> onOneStarClicked(v));

        secondStar.setOnClickListener(v -> onTwoStarsClicked(v));

        thirdStar.setOnClickListener(v -> onThreeStarsClicked(v));

        forthStar.setOnClickListener(v -> onFourStarsClicked(v));

        fifthStar.setOnClickListener(v -> onFiveStarsClicked(v));
    }

    public final void playEntranceAnimation() {
        if (animating) {
            return;
        }
        // The hand moves right from the fifth row's left edge until it is centred over that row.
        // For example, row x 400, row width 100 and hand width 40 give 400 + 50 - 20 = 430. At the
        // same time, its vertical translation goes from its own height to HAND_SHIFT.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(hand, "TranslationX", fifthLayout.getX(), fifthLayout.getX() + ((float) fifthLayout.getWidth()) / 2 - ((float) hand.getWidth()) / 2);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(hand, "TranslationY", hand.getHeight(), HAND_SHIFT);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        // The slide is a 280 ms linear move; the tap and the bounces follow in onAnimationEnd.
        animatorSet.setDuration(280);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                hand.setAlpha(1);
                hand.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Press effect: the hand scales to 90% and back, each leg 180 ms, so the tap lasts
                // 360 ms.
                ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(hand, "scaleX", 1, 0.9f);
                ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(hand, "scaleY", 1, 0.9f);

                scaleAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);
                scaleAnimatorX.setRepeatCount(1);
                scaleAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
                scaleAnimatorY.setRepeatCount(1);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleAnimatorX, scaleAnimatorY);
                set.setDuration(180);
                set.setInterpolator(new LinearInterpolator());
                set.start();

                // Rows one to five bounce 180, 280, 380, 480 and 580 ms after the slide ends, so
                // the wave starts as the press reaches its smallest size.
                handler.postDelayed(() -> animateFirstRow(), 180);

                handler.postDelayed(() -> {
                        animateSecondRow();
                }, 180 + 100);

                handler.postDelayed(() -> {
                        animateThirdRow();
                }, 180 + 200);

                handler.postDelayed(() -> {
                        animateFourthRow();
                }, 180 + 300);

                handler.postDelayed(() -> {
                        animateFifthRow();
                }, 180 + 400);

            }

            // Same as animateStarRow plus an end listener. After this last bounce, which takes 480
            // ms, the hand fades over 175 ms, then animating clears and setupStars runs.
            private void animateFifthRow() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(fifthLayout, "TranslationY", 0, -STAR_SHIFT);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
                animator.setRepeatCount(1);
                animator.setDuration(240);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(hand, "alpha", 1, 0);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                                setupStars();
                            }
                        });
                        animator.setDuration(175);
                        animator.start();
                    }
                });
                animator.start();

                fifthStar.playAnimation();
                fifthHalfStar.playAnimation();
                ((Animatable) fifthLine.getDrawable()).start();
            }

            private void animateFourthRow() {
                animateStarRow(forthLayout, forthStar, forthHalfStar, forthLine);
            }

            private void animateThirdRow() {
                animateStarRow(thirdLayout, thirdStar, thirdHalfStar, thirdLine);
            }

            private void animateSecondRow() {
                animateStarRow(secondLayout, secondStar, secondHalfStar, secondLine);
            }

            private void animateFirstRow() {
                animateStarRow(firstLayout, firstStar, firstHalfStar, firstLine);
            }
        });
        animatorSet.start();
    }

    /**
     * Bounce: the row rises by STAR_SHIFT and falls back, 240 ms each way, while the star, the
     * half star and the line drawable play their own animations. The line's drawable must
     * implement Animatable, or the cast throws.
     */
    public final void animateStarRow(RelativeLayout parent, RateAlertStar star, RateAlertStar halfStar, ImageView line) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(parent, "TranslationY", 0, -STAR_SHIFT);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        star.playAnimation();
        halfStar.playAnimation();
        ((Animatable) line.getDrawable()).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bridazo.test.R.layout.rate_alert_dialog_layout);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.give_5_star)).setOnClickListener(v -> onSubmitClicked(v));
        ((TextView) findViewById(R.id.rate_alert_later)).setOnClickListener(v -> onLaterClicked(v));
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.alert_message)).setText(message);
        ((RelativeLayout) findViewById(R.id.rate_alert_top_layout)).setBackground(AppCompatResources.getDrawable(context, com.bridazo.test.R.drawable.star_layout_background_green));

        // The rows must be bound before the hand delay fires, because the slide reads
        // fifthLayout's position and size.
        firstLayout = findViewById(R.id.first_star_layout);
        firstStar = findViewById(R.id.first_star);
        firstHalfStar = findViewById(R.id.first_half_star);
        firstLine = findViewById(R.id.first_star_line_view);

        secondLayout = findViewById(R.id.second_star_layout);
        secondStar = findViewById(R.id.second_star);
        secondHalfStar = findViewById(R.id.second_half_star);
        secondLine = findViewById(R.id.second_star_line_view);

        thirdLayout = findViewById(R.id.third_star_layout);
        thirdStar = findViewById(R.id.third_star);
        thirdHalfStar = findViewById(R.id.third_half_star);
        thirdLine = findViewById(R.id.third_star_line_view);

        forthLayout = findViewById(R.id.forth_star_layout);
        forthStar = findViewById(R.id.forth_star);
        forthHalfStar = findViewById(R.id.forth_half_star);
        forthLine = findViewById(R.id.forth_star_line_view);

        fifthLayout = findViewById(R.id.fifth_star_layout);
        fifthStar = findViewById(R.id.fifth_star);
        fifthHalfStar = findViewById(R.id.fifth_half_star);
        fifthLine = findViewById(R.id.fifth_star_line_view);

        hand = (ImageView) findViewById(R.id.rate_alert_hand);
        // The delay gives layout time to run, so getX and getWidth return measured values for the
        // slide target.
        hand.postDelayed(() -> onHandDelayed(), 160);

        setOnDismissListener(dialog -> onDismissed(dialog));

        // Logged once per creation, with the entrance name.
        AnalyticsLogger.logEvent("RateAlert_Viewed", "entrance", entrance);
    }
}
