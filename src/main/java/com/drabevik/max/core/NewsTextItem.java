package com.drabevik.max.core;

import com.bridazo.test.R;

/** News feed row with no picture. */
public class NewsTextItem extends NewsRowItem {
    public NewsTextItem(NewsFeed news, String category, NewsEventListener listener) {
        super(news, category, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_item_text;
    }

    @Override
    protected int getContentViewType() {
        return 4;
    }
}
