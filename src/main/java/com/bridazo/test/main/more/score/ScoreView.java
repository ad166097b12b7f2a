/*
 * Shows a safety score card and, below a perfect score, one recommended task with an action
 * button. initView inflates the layout and hides the whole view when ScoreEnabledChecker reports
 * it disabled. Otherwise, when hosted in an HSAppCompatActivity, it gets the activity-scoped
 * ScoreViewModel, registers it for lifecycle events and observes its score and recommended item.
 * setScore and setScoreFunItem react to those updates. The button's tag, copied from the
 * recommended item, decides which screen onFunctionClicked opens.
 */
package com.bridazo.test.main.more.score;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.drabevik.max.core.ActivityLauncher;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.ResourceUtils;
import com.drabevik.max.core.ScoreEnabledChecker;
import com.drabevik.max.core.ScoreItem;
import com.drabevik.max.core.WifiSafeNavigator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class ScoreView extends ConstraintLayout {
    public TextView scoreText;
    public TextView scoreTitleText;
    public TextView scoreDesText;
    public View popBottomView;
    public View noPopBottomView;
    public View scorePopView;
    public ImageView funIcon;
    public TextView funTitleText;
    public TextView funDesText;
    public TextView funButton;


    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View parentView = inflate(getContext(), R.layout.more_tools_score_view, this);
        // When disabled, the view is gone and no child views are looked up or observers
        // registered, so all the fields stay null.
        if (!ScoreEnabledChecker.isEnabled()) {
            setVisibility(View.GONE);
            return;
        }
        scoreText = parentView.findViewById(R.id.score);
        scoreTitleText = parentView.findViewById(R.id.score_title_des);
        scoreDesText = parentView.findViewById(R.id.score_des);
        scorePopView = parentView.findViewById(R.id.score_pop);
        funIcon = parentView.findViewById(R.id.fun_icon);
        funTitleText = parentView.findViewById(R.id.fun_title);
        funDesText = parentView.findViewById(R.id.fun_des);
        funButton = parentView.findViewById(R.id.fun_button);
        popBottomView = parentView.findViewById(R.id.pop_bottom_view);
        noPopBottomView = parentView.findViewById(R.id.no_pop_bottom_view);
        // Outside an HSAppCompatActivity the children are found, but nothing feeds them and the
        // button gets no listener.
        if (!(getContext() instanceof HSAppCompatActivity)) {
            return;
        }
        HSAppCompatActivity activity = (HSAppCompatActivity) getContext();
        // ViewModelProviders scopes the model to the activity, so every ScoreView in that activity
        // shares one instance and its remaining task list.
        ScoreViewModel model = ViewModelProviders.of(activity).get(ScoreViewModel.class);
        // Registering the model as a lifecycle observer is what makes its ON_RESUME handler
        // recompute the score.
        activity.getLifecycle().addObserver(model);
        model.scoreLiveData.observe(activity, this::setScore);
        model.recommendedItemLiveData.observe(activity, this::setScoreFunItem);
        funButton.setOnClickListener(v -> onFunctionClicked(activity, v));
    }

    private void onFunctionClicked(HSAppCompatActivity activity, View view) {
        // The tag holds one of the ScoreItem tag strings set by setScoreFunItem; an unmatched tag
        // opens nothing but still logs both events below.
        switch ((String) funButton.getTag()) {
            case "SCORE_ITEM_JUNK_CLEAN":
                ActivityLauncher.openJunkResult(activity);
                break;
            case "SCORE_ITEM_BOOST":
                ActivityLauncher.startMemoryBoost(activity);
                break;
            case "SCORE_ITEM_WECHAT_CLEAN":
                ActivityLauncher.openCleanup(activity);
                break;
            case "SCORE_ITEM_SHORT_VIDEO_CLEAN":
                ResourceUtils.startShortVideoClean(activity);
                break;
            case "SCORE_ITEM_QQ_CLEAN":
                QQCleanHelper.openQQClean(activity);
                break;
            case "SCORE_ITEM_WIFI_SAFE":
                WifiSafeNavigator.start(activity);
                break;
            default:
                break;
        }
        AnalyticsLogger.logEvent("HotTools_ScoreFunc_Clicked");
        Analytics.logEvent("topic-7qlqeh8ly", "recommandfunc_clicked");
    }

    private void setScoreFunItem(ScoreItem item) {
        // A null item, posted once every task is done, leaves the last shown recommendation in
        // place.
        if (item == null) {
            return;
        }
        funIcon.setImageDrawable(item.icon);
        funTitleText.setText(item.title);
        funDesText.setText(item.desc);
        funButton.setText(item.actionText);
        funButton.setTag(item.tag);
    }

    public void setScore(int score) {
        // Caps the display at 100. A value of 100 or more shows the high-score text and hides the
        // recommendation; anything lower shows the low-score text and the popup, so 80 gives the
        // low text with a suggested task.
        if (score >= 100) {
            score = 100;
        }
        scoreText.setText(String.valueOf(score));
        if (score == 100) {
            scoreTitleText.setText(R.string.safety_score_height);
            scoreDesText.setText(R.string.safety_score_height_des);
            showNoPopup();
        } else {
            scoreTitleText.setText(R.string.safety_score_low);
            scoreDesText.setText(R.string.safety_score_low_des);
            showPopup();
        }
    }

    /**
     * Shows the recommendation widgets and the popup bottom view together, the exact inverse of
     * showNoPopup.
     */
    public final void showPopup() {
        scorePopView.setVisibility(View.VISIBLE);
        funIcon.setVisibility(View.VISIBLE);
        funTitleText.setVisibility(View.VISIBLE);
        funDesText.setVisibility(View.VISIBLE);
        funButton.setVisibility(View.VISIBLE);
        popBottomView.setVisibility(View.VISIBLE);
        noPopBottomView.setVisibility(View.GONE);
    }

    public final void showNoPopup() {
        scorePopView.setVisibility(View.GONE);
        funIcon.setVisibility(View.GONE);
        funTitleText.setVisibility(View.GONE);
        funDesText.setVisibility(View.GONE);
        funButton.setVisibility(View.GONE);
        popBottomView.setVisibility(View.GONE);
        noPopBottomView.setVisibility(View.VISIBLE);
    }

}
