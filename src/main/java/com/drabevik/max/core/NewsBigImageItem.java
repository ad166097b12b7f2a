package com.drabevik.max.core;

import com.bridazo.test.R;

/** News feed row with one picture (big, or small for image mode 3). */
public class NewsBigImageItem extends NewsRowItem {
    public NewsBigImageItem(NewsFeed news, String category, NewsEventListener listener) {
        super(news, category, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_item_big_image;
    }

    @Override
    protected int getContentViewType() {
        return news.getImageMode() == 3 ? 6 : 5;
    }
}
