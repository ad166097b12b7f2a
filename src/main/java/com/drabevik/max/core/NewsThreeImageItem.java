package com.drabevik.max.core;

import com.bridazo.test.R;

/** News feed row with three pictures. */
public class NewsThreeImageItem extends NewsRowItem {
    public NewsThreeImageItem(NewsFeed news, String category, NewsEventListener listener) {
        super(news, category, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_item_three_image;
    }

    @Override
    protected int getContentViewType() {
        return 7;
    }
}
