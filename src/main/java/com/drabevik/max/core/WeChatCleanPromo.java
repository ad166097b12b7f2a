/*
 * Promotion entry for a cleaning feature. isValid requires CleanerUtils to report the feature as
 * both available and enabled. getData builds the card from string resources, a drawable icon and
 * the "WeChatCleaner" key, and the entry's name is "WeChatClean".
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.R;

public final class WeChatCleanPromo implements PromoteItem {

    @Override
    public Boolean isValid() {
        if (!CleanerUtils.isWeChatCleanAvailable()) {
            return false;
        }
        if (!CleanerUtils.isWeChatCleanEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public PromoteData getData() {
        String title = HSApplication.getContext().getString(R.string.promote_recommend_wechat_clean_title);
        String desc = HSApplication.getContext().getString(R.string.promote_recommend_wechat_clean_desc);
        String btnText = HSApplication.getContext().getString(R.string.promote_recommend_wechat_clean_button_text);
        return new PromoteData(R.drawable.ic_hot_tools_we_chat, title, desc, btnText, "WeChatCleaner");
    }

    @Override
    public String getName() {
        return "WeChatClean";
    }
}
