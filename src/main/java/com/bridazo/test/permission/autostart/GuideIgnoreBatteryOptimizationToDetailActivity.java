/*
 * Plays a looping-free guide animation over the battery strategy layout, built as a chain of
 * listeners where each step's end starts the next. One second after creation the saver ripple
 * runs; the saver item then fades and drops, and the detail image slides left while the strategy
 * image and strategy item slide in from the right. When the item arrives its hand shows and its
 * own ripple runs, after which its arrow and title are recoloured. Tapping the parent view or
 * pressing back closes the screen using the none animation resources, and onDestroy cancels the
 * pending start and every animator.
 */
package com.bridazo.test.permission.autostart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.permission.autostart.view.WaterRippleCircleView;

public class GuideIgnoreBatteryOptimizationToDetailActivity extends ExternalAppCompatActivity {

    public ViewGroup saverItemContainer;
    public ImageView appDetailImage;
    public WaterRippleCircleView saverRippleView;
    public ImageView saverHand;

    public ViewGroup strategyImageContainer;
    public ImageView strategyImage;

    public ViewGroup itemContainer;
    public ImageView itemArrow;
    public TextView itemTitleView;
    public ImageView itemHand;
    public WaterRippleCircleView itemRippleView;

    /**
     * Created on the thread that builds the activity; it holds only the delayed ripple start, so
     * removeCallbacksAndMessages(null) in cancelAnimations clears it.
     */
    public Handler handler = new Handler();
    public ValueAnimator fadeOutAnimator;
    public ValueAnimator imageSlideAnimator;
    public ValueAnimator itemSlideAnimator;

    /**
     * Must run after onCreate has looked up every view field, since all listeners read those
     * fields when they fire.
     */
    public void initAnimations() {
        // This listener refers to fadeOutAnimator before it is assigned below; that works because
        // the callback can only fire after the ripple starts one second later, when all three
        // animators exist.
        saverRippleView.setOnAnimationListener(new WaterRippleCircleView.AnimationEndListener() {
            @Override
            public void onRippleFinished() {
                fadeOutAnimator.start();
                saverHand.setVisibility(View.GONE);
            }
        });

        // Runs from 1 to 0 over 200 ms and drives both alpha and downward offset of the saver
        // item.
        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(200);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both slides start together, so the image swap (500 ms) and the item slide-in
                // (480 ms) overlap almost exactly.
                imageSlideAnimator.start();
                itemSlideAnimator.start();
            }

        });
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                saverItemContainer.setAlpha(value);
                // Offset grows as alpha falls: at value 0.5 the item is half transparent and 7.5
                // dp down, and at 0 it is invisible and 15 dp down.
                saverItemContainer.setTranslationY(DimensionUtils.dpToPx(15) * (1 - value));
            }
        });

        imageSlideAnimator = ValueAnimator.ofFloat(0f, 1f);
        imageSlideAnimator.setDuration(500);
        imageSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                strategyImageContainer.setVisibility(View.VISIBLE);
            }
        });
        imageSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For an ofFloat(0, 1) animator the interpolated fraction equals the animated
                // value, so both images move in step.
                float value = (float) animation.getAnimatedFraction();

                // Both images shift by the same 232 dp: at fraction 0.25 the detail image is at
                // -58 dp and the strategy image at 174 dp, and at the end they have swapped
                // places.
                appDetailImage.setTranslationX(-DimensionUtils.dpToPx(232) * value);
                strategyImage.setTranslationX(DimensionUtils.dpToPx(232) * (1 - value));
            }
        });

        itemSlideAnimator = ValueAnimator.ofFloat(0f, 1f);
        itemSlideAnimator.setDuration(480);
        itemSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemHand.setVisibility(View.VISIBLE);
                // The item ripple listener is attached only here, so the arrow and title
                // recolouring happens only after the slide-in has finished.
                itemRippleView.setOnAnimationListener(new WaterRippleCircleView.AnimationEndListener() {
                    @Override
                    public void onRippleFinished() {
                        itemArrow.setImageResource(R.drawable.svg_blue_arrow);
                        itemTitleView.setTextColor(getResources().getColor(R.color.no_restrictions_title_text_color));
                    }
                });
                itemRippleView.startAnimation();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The start position is set here, before the first update frame, so the container
                // never appears at its layout position before sliding.
                itemContainer.setVisibility(View.VISIBLE);
                // Offset is half of screen width plus 282 dp; on a 1080 px screen at density 3
                // this is (1080 + 846) / 2 = 963 px.
                float targetX = (DimensionUtils.getScreenWidth() + DimensionUtils.dpToPx(282)) / (float)2;
                itemContainer.setTranslationX(targetX);
            }
        });
        itemSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Recomputed each frame with the same formula as the start offset, moving the item
                // from that offset down to 0.
                float fullX = (DimensionUtils.getScreenWidth() + DimensionUtils.dpToPx(282)) / (float)2;
                itemContainer.setTranslationX(fullX * (1 - value));
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saverRippleView.startAnimation();
            }
        }, 1000);
    }

    /**
     * Fields may still be null if creation stopped before initAnimations, hence the null checks.
     */
    public void cancelAnimations() {
        handler.removeCallbacksAndMessages(null);

        if (fadeOutAnimator != null) {
            // Cancelling a running animator still invokes its onAnimationEnd listeners, so earlier
            // animators in the chain are cancelled before the later ones they can start.
            fadeOutAnimator.cancel();
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.removeAllListeners();
        }
        if (imageSlideAnimator != null) {
            imageSlideAnimator.cancel();
            imageSlideAnimator.removeAllUpdateListeners();
            imageSlideAnimator.removeAllListeners();
        }
        if (itemSlideAnimator != null) {
            itemSlideAnimator.cancel();
            itemSlideAnimator.removeAllUpdateListeners();
            itemSlideAnimator.removeAllListeners();
        }
        if (saverRippleView != null) {
            saverRippleView.stopAnimations();
        }
        if (itemRippleView != null) {
            itemRippleView.stopAnimations();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    /**
     * Views must be found before initAnimations is called at the end, because the animations read
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_battery_strategy);

        // 设置状态栏
        StatusBarUtils.setStatusBarTransparent(this);

        // 点击其余部分结束Activity
        ((RelativeLayout) findViewById(R.id.parent_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        saverItemContainer = (ViewGroup) findViewById(R.id.battery_saver_item_container);
        saverRippleView = (WaterRippleCircleView) findViewById(R.id.battery_saver_circle_view);
        saverHand = (ImageView) findViewById(R.id.battery_saver_hand);

        appDetailImage = (ImageView) findViewById(R.id.app_detail_image);
        appDetailImage.setImageResource(R.drawable.application_setting_detail_optimizer);

        strategyImageContainer = (ViewGroup) findViewById(R.id.battery_strategy_image_container);
        strategyImage = (ImageView) findViewById(R.id.battery_strategy_image);

        itemContainer = (ViewGroup) findViewById(R.id.battery_strategy_item_container);
        itemArrow = (ImageView) findViewById(R.id.battery_strategy_item_arrow);
        itemTitleView = (TextView) findViewById(R.id.battery_strategy_item_title);
        itemHand = (ImageView) findViewById(R.id.battery_strategy_item_hand);
        itemRippleView = (WaterRippleCircleView) findViewById(R.id.battery_strategy_item_circle_view);

        TextView title = (TextView) findViewById(R.id.battery_strategy_title);

        // Both inserted strings are located with indexOf on the final text; each translation of
        // the template must contain them or the -1 index makes setSpan throw.
        String wholeTitle = getString(R.string.red_mi_update_battery_strategy_description, getString(R.string.red_mi_battery_saver), getString(R.string.red_mi_no_restrictions));
        SpannableString sb = new SpannableString(wholeTitle);
        int highlightIndex = wholeTitle.indexOf(getString(R.string.red_mi_battery_saver));
        int restrictionIndex = wholeTitle.indexOf(getResources().getString(R.string.red_mi_no_restrictions));
        // The medium font family is used only on API 21 and above, otherwise plain sans-serif.
        String font = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "sans-serif-medium" : "sans-serif";
        sb.setSpan(new TypefaceSpan(font), highlightIndex, highlightIndex + getString(R.string.red_mi_battery_saver).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.permission_battery_optimize_tip_title_hl)), highlightIndex, highlightIndex + getString(R.string.red_mi_battery_saver).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TypefaceSpan(font), restrictionIndex, restrictionIndex + getString(R.string.red_mi_no_restrictions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.permission_battery_optimize_tip_title_hl)), restrictionIndex, restrictionIndex + getString(R.string.red_mi_no_restrictions).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(sb);

        initAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAnimations();
    }
}
