package com.drabevik.max.core;

/**
 * Draws one kind of news entry ({@link NewsFeed}) in a news list: which layout it uses, whether
 * it draws a given entry, and how it fills a row. The base fills the title.
 */
public abstract class BaseNewsItemView {

    /** The layout resource of the row. */
    public abstract Object getLayout();

    public abstract boolean isMatch(Object item, int position);

    public void bind(NewsViewHolder holder, Object data, int position) {
        if (holder != null && data instanceof NewsFeed) {
            holder.setText(com.bridazo.test.R.id.news_title, ((NewsFeed) data).getTitle());
        }
    }
}
