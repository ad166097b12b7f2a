/*
 * Tile in the main function grid showing one feature. It has an icon or Lottie animations, a
 * title, and optionally a red reminder badge. The layout mode, redDotType, comes from remote
 * config and decides which child views initViews creates. bind then fills only those children from
 * a MainFunctionInfo, logging analytics the first time a reminder becomes visible. In mode 4,
 * animateRedPoint plays a start animation that hands off to a reminder animation while fading the
 * title color in.
 */
package com.bridazo.test.main.item;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.AdLogger;
import com.drabevik.max.cn.AnalyticsTracker;
import com.drabevik.max.cn.DimenUtils;
import com.drabevik.max.cn.MainFunctionInfo;
import com.drabevik.max.cn.ReminderLogger;
import com.drabevik.max.cn.RemoteConfig;
import com.bridazo.test.R;
import com.bridazo.test.main.view.RotateAppCompatTextView;

public class MainFunctionItemView extends RelativeLayout {
    /**
     * Read from remote config only in the one-argument constructor. Tiles inflated from XML keep
     * the default 0, so they get an icon, a red point and a title.
     */
    public int redDotType;          // 样式
    public TextView titleView;      // 功能标题
    public ImageView icon;           // 功能图标
    public TextView redPointView;   // 红点

    public LottieAnimationView startAnimation;          // 起始动画
    public LottieAnimationView endAnimation;            // 红点动画

    /**
     * Remembers the previous bind's reminder state, so a reminder-view event is logged once per
     * hidden-to-shown change rather than on every rebind.
     */
    boolean wasRemindShown = false;         // 上次绑定时提醒是否显示

    /**
     * The start-animation listener is attached once, so it reads the latest info from this field
     * instead of capturing the info from the first bind.
     */
    private MainFunctionInfo animatingInfo;     // 起始动画结束时使用的数据
    private boolean startListenerAdded = false; // 起始动画监听是否已添加

    public MainFunctionItemView(Context context) {
        super(context);
        // Must run before initViews, because initViews chooses which children to create by
        // switching on this value.
        redDotType = getRedDotType();
        initViews(context);
    }

    public MainFunctionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainFunctionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface ItemClickListener {
        void onClick(View view);
    }

    // 读取远程配置的提醒样式，layout_style 不为 1 时返回 0
    public static int getRedDotType() {
        // layout_style defaults to 1, so remind_style decides the mode: with layout_style 1 and
        // remind_style 4 the result is 4; with layout_style 2 it is 0 whatever remind_style says.
        // Fractional config values are truncated by the int casts.
        return (int) RemoteConfig.getNumber("topic-7i6ykk5fn", "layout_style", 1.0) == 1 ?
                (int) RemoteConfig.getNumber("topic-7j0vr6zcb", "remind_style", 0.0) : 0;
    }

    private void initViews(Context context) {
        // Modes 0 and 1 get an icon plus a red point, modes 2 and 3 an icon only, and mode 4 two
        // stacked animations. Any other value returns early, so the tile gets no children, not
        // even a title.
        switch (redDotType) {
            case 0:
            case 1:
                addIcon(context);
                addRedPoint(context);
                break;
            case 2:
            case 3:
                addIcon(context);
                break;
            case 4:
                addAnimationViews(context);
                break;
            default:
                return;
        }
        addTitle(context);
    }

    private void addAnimationViews(Context context) {
        startAnimation = new LottieAnimationView(context);
        endAnimation = new LottieAnimationView(context);
        addView(startAnimation, getIconLayoutParam());
        addView(endAnimation, getIconLayoutParam());
        // The end animation stays hidden until the start animation finishes in animateRedPoint.
        endAnimation.setVisibility(GONE);
    }

    private void addIcon(Context context) {
        icon = new AppCompatImageView(context);
        icon.setId(R.id.main_function_item_icon);
        addView(icon, getIconLayoutParam());
    }

    private void addRedPoint(Context context) {
        // Mode 0 draws a small red-point background on a plain text view. Mode 1 instead uses a
        // fixed 51dp square RotateAppCompatTextView.
        if (redDotType == 0) {
            redPointView = new AppCompatTextView(context);
            redPointView.setBackground(getResources().getDrawable(R.drawable.mainremind_bg_shape_red_point));
        } else {
            redPointView = new RotateAppCompatTextView(context);
            redPointView.setWidth(DimenUtils.dpToPx(51));
            redPointView.setHeight(DimenUtils.dpToPx(51));
        }

        redPointView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        redPointView.setTextColor(ContextCompat.getColor(context, R.color.white_primary));
        redPointView.setPadding(DimenUtils.dpToPx(6), 0, DimenUtils.dpToPx(6), 0);
        // The red point starts invisible; bindRedPoint later shows it or sets it to GONE.
        redPointView.setVisibility(View.INVISIBLE);
        addView(redPointView, getRedPointLayoutParam());
    }

    private void addTitle(Context context) {
        titleView = new AppCompatTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.main_hot_tools_title));
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(DimenUtils.dpToPx(3), DimenUtils.dpToPx(1), DimenUtils.dpToPx(3), DimenUtils.dpToPx(1));
        titleView.setId(R.id.main_function_item_title);
        addView(titleView, getTitleLayoutParam());
    }

    private LayoutParams getIconLayoutParam() {
        // A 28dp square, centered horizontally, 26dp from the top. The title's 60dp top margin
        // leaves room below it, since 26 + 28 = 54dp.
        int size = DimenUtils.dpToPx(28);
        LayoutParams layoutParams;

            layoutParams = new LayoutParams(size, size);
            layoutParams.topMargin = DimenUtils.dpToPx(26);

        layoutParams.addRule(CENTER_HORIZONTAL, -1);

        return layoutParams;
    }

    private LayoutParams getRedPointLayoutParam() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = DimenUtils.dpToPx(8);
        layoutParams.rightMargin = DimenUtils.dpToPx(8);

        layoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);

        return layoutParams;
    }

    private LayoutParams getTitleLayoutParam() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = DimenUtils.dpToPx(60);

        layoutParams.addRule(CENTER_HORIZONTAL, -1);

        return layoutParams;
    }

    private void bindIcon(MainFunctionInfo functionInfo) {
        // Mode 3 shows coloredIcon, mode 2 shows remindIcon, and every other mode shows the plain
        // icon.
        Drawable iconDrawable = redDotType == 3 ? functionInfo.coloredIcon :
                (redDotType == 2 ? functionInfo.remindIcon : functionInfo.icon);
        icon.setImageDrawable(iconDrawable);
    }

    private void bindTitle(MainFunctionInfo functionInfo) {
        // Modes 0 and 1 always show the plain title. Modes 2, 3 and 4 show remindText, and mode
        // 4's color is then driven by animateRedPoint.
        if (redDotType != 4 && redDotType != 3 && redDotType != 2) {
            titleView.setText(functionInfo.title);
        } else {
            titleView.setText(functionInfo.remindText);
            // 固定颜色
            if (redDotType == 3) {
                titleView.setTextColor(functionInfo.titleColor);
            // 根据提醒状态变化颜色
            } else if (redDotType == 2) {
                if (functionInfo.reminder != null && functionInfo.reminder.isShowing()) {
                    titleView.setTextColor(HSApplication.getContext().getResources().getColor(R.color.white_primary));
                    titleView.setBackground(getResources().getDrawable(R.drawable.mainremind_bg_shape_text_view));
                } else {
                    // With no visible reminder, mode 2 goes back to the plain title, with the
                    // hidden-state color and an empty background.
                    titleView.setText(functionInfo.title);
                    titleView.setTextColor(getResources().getColor(R.color.main_function_red_point_invisible_color));
                    titleView.setBackground(getResources().getDrawable(R.drawable.mainremind_bg_shape_text_view_null));
                }
            }
        }
    }

    private void bindRedPoint(MainFunctionInfo functionInfo) {
        if (functionInfo.reminder != null && functionInfo.reminder.isShowing()) {
            // Mode 1 shows the reminder's badge text, mode 0 shows remindText. A hidden reminder
            // sets the view to GONE rather than back to INVISIBLE.
            redPointView.setText(redDotType == 1 ? functionInfo.reminder.getBadgeText() : functionInfo.remindText);
            redPointView.setVisibility(VISIBLE);
        } else {
            redPointView.setVisibility(GONE);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void bind(MainFunctionInfo functionInfo, boolean isClicked) {
        // 没有提醒数据时只更新已有的图标、标题和动画
        if (functionInfo.reminder == null) {
            if (functionInfo.icon != null && icon != null) {
                icon.setImageDrawable(functionInfo.icon);
            }
            if (functionInfo.title != null && titleView != null) {
                titleView.setText(functionInfo.title);
            }
            if (functionInfo.iconComposition != null && startAnimation != null) {
                startAnimation.setComposition(functionInfo.iconComposition);
            }
            return;
        }

        // Logs only on a change from not shown to shown while the item is displayed. For example,
        // three binds with the reminder showing log once; a hide and then a show logs again.
        if (!wasRemindShown && functionInfo.reminder.isShowing() && functionInfo.isDisplayed) {
            AnalyticsTracker.logEvent("topic-7j0vr6zcb", "remind_view");
            AdLogger.log("MainFunctionItemView");
        }
        wasRemindShown = functionInfo.reminder.isShowing();

        switch (redDotType) {
            case 0:
            case 1:
                bindIcon(functionInfo);
                bindTitle(functionInfo);
                bindRedPoint(functionInfo);
                break;
            case 2:
            case 3:
                bindIcon(functionInfo);
                bindTitle(functionInfo);
                break;
            case 4:
                bindTitle(functionInfo);
                animateRedPoint(functionInfo);
                break;
        }

        // Only the click path in MainFunctionView passes true, which reports the reminder key as
        // clicked after the view is refreshed.
        if (isClicked) {
            ReminderLogger.onReminderClicked(functionInfo.reminder.getKey());
        }
    }

    private void animateRedPoint(MainFunctionInfo functionInfo) {
        // Fades the title from the hidden color to the visible color over 100ms after a 1700ms
        // delay, so the color change comes after the start animation begins.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.main_function_red_point_invisible_color),
                getResources().getColor(R.color.main_function_red_point_visible_color));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                titleView.setTextColor((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(100);
        valueAnimator.setStartDelay(1700);

        if (functionInfo.reminder != null && functionInfo.reminder.isShowing()) {
            titleView.setText(functionInfo.remindText);
            animatingInfo = functionInfo;
            // The adapter is given to the start animation only once per view. Rebinding updates
            // animatingInfo instead of adding more adapters.
            if (!startListenerAdded) {
                startListenerAdded = true;
                startAnimation.h(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // When the start animation ends, the tile swaps to the end view and loads
                        // the reminder composition from the most recent bind.
                        startAnimation.setVisibility(GONE);
                        endAnimation.setVisibility(VISIBLE);
                        endAnimation.setComposition(animatingInfo.remindComposition);
                        endAnimation.a(true);
                        endAnimation.a();
                    }
                });
            }

            endAnimation.z();
            endAnimation.setProgress(0);

            startAnimation.setComposition(functionInfo.startComposition);
            startAnimation.a();

            // Skips the fade when the title already has the visible color, so rebinding a tile
            // whose reminder is already showing does not replay the color change.
            if (titleView.getCurrentTextColor() != getResources().getColor(R.color.main_function_red_point_visible_color)) {
                valueAnimator.start();
            }
        } else {
                // With no visible reminder, both animations are rewound to progress 0 and only the
                // start view stays visible.
                startAnimation.setProgress(0);
                startAnimation.setComposition(functionInfo.startComposition);

                endAnimation.z();
                endAnimation.setProgress(0);
                endAnimation.setVisibility(GONE);

                startAnimation.setVisibility(VISIBLE);

            // The title is set straight to the hidden color, with no fade, when the reminder is
            // not showing.
            titleView.setTextColor(getResources().getColor(R.color.main_function_red_point_invisible_color));
        }

    }
}
