/*
 * Renders a news entry with one small image. isMatch accepts only NewsFeed items that have no
 * special layout and whose image mode is 3. bind loads the first image URL into a rounded image
 * view.
 */
package com.drabevik.max.core;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPRoundImageView;

public class NewsSmallImageItem extends BaseNewsItemView {

    public DPRoundImageView imageView;

    @Override
    public Object getLayout() {
        return R.layout.ttdp_item_news_small_image;
    }

    @Override
    public boolean isMatch(Object item, int position) {
        NewsFeed news = null;
        if (item instanceof NewsFeed) {
            news = (NewsFeed) item;
        }
        if (news == null) {
            return false;
        }
        if (news.hasSpecialLayout()) {
            return false;
        }
        return news.getImageMode() == 3;
    }

    @Override
    public void bind(NewsViewHolder holder, Object data, int position) {
        super.bind(holder, data, position);
        if (holder == null) {
            return;
        }
        if (!(data instanceof NewsFeed)) {
            return;
        }

        NewsFeed news = (NewsFeed) data;

        String smallImage = null;
        // With no images the URL stays null and is passed on to the loader as null.
        if (news.getImages() != null && !news.getImages().isEmpty()) {
            smallImage = news.getImages().get(0).getUrl();
        }

        imageView = (DPRoundImageView) holder.findView(R.id.ttdp_news_small_image);
        // The corner radius comes from the shared StyleConfig instance.
        imageView.setCornerRadius(StyleConfig.getInstance().getImageCornerRadius());
        // The requested load size is half the small-image width and half the three-image height
        // dimension.
        holder.loadImage(R.id.ttdp_news_small_image, smallImage, AppContext2.getContext().getResources()
                .getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2, AppContext2.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
    }

}
