/*
 * Computes the safety score and picks the next recommended task. The constructor builds six
 * ScoreItems and sorts them highest rank first; each has a weight that is added to the score once
 * its task is done and a configurable rank score. On each ON_RESUME of an observing lifecycle,
 * updateScore adds the weight of every item whose task counts as done and drops those items. It
 * then publishes the new score and the first remaining item as the recommendation. The list and
 * the score carry over between resumes, so each weight is counted at most once per model.
 */
package com.bridazo.test.main.more.score;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.CleanerUtils;
import com.drabevik.max.core.ConfigProvider;
import com.drabevik.max.core.DateUtils;
import com.drabevik.max.core.JunkCleanStore;
import com.drabevik.max.core.QQCleanHelper;
import com.drabevik.max.core.ScoreItem;
import com.drabevik.max.core.WifiSafeNavigator;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ScoreViewModel extends ViewModel implements LifecycleObserver {

    /**
     * Unset until the first resume; updateScore reads it back as the base for its next pass.
     */
    public MediatorLiveData<Integer> scoreLiveData = new MediatorLiveData<>();
    public MediatorLiveData<ScoreItem> recommendedItemLiveData = new MediatorLiveData<>();

    /**
     * Shrinks as tasks are completed; its first element is what updateScore recommends.
     */
    public List<ScoreItem> items = new ArrayList<>();

    public ScoreViewModel() {
        items.add(createJunkCleanItem());
        items.add(createBoostItem());
        items.add(createWeChatItem());
        items.add(createShortVideoItem());
        items.add(createQQItem());
        items.add(createWifiItem());
        // Sorts by descending rank score. If each config lookup returns the value passed as its
        // first argument, the order is junk clean 100, boost 90, WeChat 80, short video 70, QQ 60
        // and Wi-Fi 50.
        Collections.sort(items, (o1, o2) -> o2.score - o1.score);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void updateScore() {
        // The first pass starts from 55; later passes start from the last published score. With
        // all six tasks done the total is 55 + 15 + 10 + 5 + 5 + 5 + 5 = 100, the value ScoreView
        // treats as full.
        int score = scoreLiveData.getValue() == null ? 55 : scoreLiveData.getValue();
        // The explicit iterator lets done items be removed during the loop without a
        // ConcurrentModificationException.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ScoreItem item = (ScoreItem) iterator.next();
            // An item counts on the first resume that finds it done, while an item not yet done
            // stays and is checked again next time. For example, junk clean and boost both done
            // today on a first resume give 55 + 15 + 10 = 80 and leave four items.
            if (item.isAvailable()) {
                score += item.weight;
                iterator.remove();
            }
        }

        scoreLiveData.setValue(score);
        // Null once every task is done, which ScoreView ignores.
        recommendedItemLiveData.setValue(items.isEmpty() ? null : items.get(0));
    }

    /**
     * Done when the short video clean finished today; adds 5.
     */
    public final ScoreItem createShortVideoItem() {
        ScoreItem shortVideoItem = new ScoreItem() {
            @Override
            public boolean isAvailable() {
                return DateUtils.isToday(JunkCleanStore.getShortVideoCleanDoneTime());
            }
        };
        shortVideoItem.weight = 5;
        shortVideoItem.tag = "SCORE_ITEM_SHORT_VIDEO_CLEAN";
        // The rank comes from ConfigProvider under the ShortVideo path, with 70 as the first
        // argument.
        shortVideoItem.score = ConfigProvider.getIntConfig(70, "Application", "Modules", "HotTools", "ScoreFunction", "ShortVideo");
        shortVideoItem.icon = AppCompatResources.getDrawable(HSApplication.getContext(), R.drawable.svg_score_video_clean);
        shortVideoItem.title = HSApplication.getContext().getString(R.string.safety_score_fun_title_short_video);
        shortVideoItem.desc = HSApplication.getContext().getString(R.string.safety_score_fun_des_short_video);
        // The action text formats in the item's weight, so the weight must be set before this
        // line.
        shortVideoItem.actionText = HSApplication.getContext().getString(R.string.safety_score_fun_action_clean, shortVideoItem.weight);
        return shortVideoItem;
    }


    /**
     * Builds the Wi-Fi item: it is done when the last check was today, has weight 5, and reads its
     * rank under the Wifi path with 50 as the first argument.
     */
    public final ScoreItem createWifiItem() {
        ScoreItem wifiItem = new ScoreItem() {
            @Override
            public boolean isAvailable() {
                return DateUtils.isToday(WifiSafeNavigator.getLastCheckTime(HSApplication.getContext()));
            }
        };
        wifiItem.weight = 5;
        wifiItem.tag = "SCORE_ITEM_WIFI_SAFE";
        wifiItem.score = ConfigProvider.getIntConfig(50, "Application", "Modules", "HotTools", "ScoreFunction", "Wifi");
        wifiItem.icon = AppCompatResources.getDrawable(HSApplication.getContext(), R.drawable.svg_score_wifi_speed);
        wifiItem.title = HSApplication.getContext().getString(R.string.safety_score_fun_title_wifi);
        wifiItem.desc = HSApplication.getContext().getString(R.string.safety_score_fun_des_wifi);
        wifiItem.actionText = HSApplication.getContext().getString(R.string.safety_score_fun_action_check, wifiItem.weight);
        return wifiItem;
    }

    /**
     * Builds the heaviest item, weight 15, which is done when a junk clean finished today.
     */
    public final ScoreItem createJunkCleanItem() {
        ScoreItem junkCleanItem = new ScoreItem() {
            @Override
            public boolean isAvailable() {
                return DateUtils.isToday(JunkCleanStore.getJunkCleanDoneTime());
            }
        };
        junkCleanItem.tag = "SCORE_ITEM_JUNK_CLEAN";
        junkCleanItem.weight = 15;
        junkCleanItem.score = ConfigProvider.getIntConfig(100, "Application", "Modules", "HotTools", "ScoreFunction", "Clean");
        junkCleanItem.icon = AppCompatResources.getDrawable(HSApplication.getContext(), R.drawable.svg_score_clean);
        junkCleanItem.title = HSApplication.getContext().getString(R.string.safety_score_fun_title_clean);
        junkCleanItem.desc = HSApplication.getContext().getString(R.string.safety_score_fun_des_clean);
        junkCleanItem.actionText = HSApplication.getContext().getString(R.string.safety_score_fun_action_clean, junkCleanItem.weight);
        return junkCleanItem;
    }

    public final ScoreItem createWeChatItem() {
        ScoreItem wechatCleanItem = new ScoreItem() {
            @Override
            public boolean isAvailable() {
                // Counts as done when WeChat was cleaned today or is not installed, so users
                // without it get the 5 points without acting.
                return DateUtils.isToday(JunkCleanStore.getWxCleanDoneTime()) || !CleanerUtils.isWeChatInstalled();
            }
        };
        wechatCleanItem.tag = "SCORE_ITEM_WECHAT_CLEAN";
        wechatCleanItem.weight = 5;
        wechatCleanItem.score = ConfigProvider.getIntConfig(80, "Application", "Modules", "HotTools", "ScoreFunction", "WeChat");
        wechatCleanItem.icon = AppCompatResources.getDrawable(HSApplication.getContext(), R.drawable.svg_score_wechat_clean);
        wechatCleanItem.title = HSApplication.getContext().getString(R.string.safety_score_fun_title_wechat_clean);
        wechatCleanItem.desc = HSApplication.getContext().getString(R.string.safety_score_fun_des_wechat_clean);
        wechatCleanItem.actionText = HSApplication.getContext().getString(R.string.safety_score_fun_action_clean, wechatCleanItem.weight);
        return wechatCleanItem;
    }

    /**
     * Weight 10; done when the last normal boost happened today.
     */
    public final ScoreItem createBoostItem() {
        ScoreItem boostItem = new ScoreItem() {
            @Override
            public boolean isAvailable() {
                return DateUtils.isToday(NormalBoostProvider.getLastBoostTime());
            }
        };
        boostItem.tag = "SCORE_ITEM_BOOST";
        boostItem.weight = 10;
        boostItem.score = ConfigProvider.getIntConfig(90, "Application", "Modules", "HotTools", "ScoreFunction", "Boost");
        boostItem.icon = AppCompatResources.getDrawable(HSApplication.getContext(), R.drawable.svg_score_boost);
        boostItem.title = HSApplication.getContext().getString(R.string.safety_score_fun_title_boost);
        boostItem.desc = HSApplication.getContext().getString(R.string.safety_score_fun_des_boost);
        boostItem.actionText = HSApplication.getContext().getString(R.string.safety_score_fun_action_boost, boostItem.weight);
        return boostItem;
    }

    public final ScoreItem createQQItem() {
        ScoreItem qqItem = new ScoreItem() {
            @Override
            public boolean isAvailable() {
                // As with WeChat, a missing QQ install also counts as done.
                return DateUtils.isToday(JunkCleanStore.getQqCleanDoneTime()) || !QQCleanHelper.isQqInstalled();
            }
        };
        qqItem.weight = 5;
        qqItem.tag = "SCORE_ITEM_QQ_CLEAN";
        qqItem.score = ConfigProvider.getIntConfig(60, "Application", "Modules", "HotTools", "ScoreFunction", "QQ");
        qqItem.icon = AppCompatResources.getDrawable(HSApplication.getContext(), R.drawable.svg_score_qq_clean);
        qqItem.title = HSApplication.getContext().getString(R.string.safety_score_fun_title_qq);
        qqItem.desc = HSApplication.getContext().getString(R.string.safety_score_fun_des_qq);
        qqItem.actionText = HSApplication.getContext().getString(R.string.safety_score_fun_action_clean, qqItem.weight);
        return qqItem;
    }

}
