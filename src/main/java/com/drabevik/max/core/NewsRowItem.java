package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.newsfeed.NewsDetailActivity;
import com.bridazo.test.module.newsfeed.NewsFeedUtils;

/**
 * A news row of the feed list: title, source and age, and its pictures. A tap opens the article
 * page; the first time the row is on screen it reports itself viewed.
 */
public abstract class NewsRowItem implements AdapterItem<NewsRowItem.NewsRowHolder> {

    public static class NewsRowHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView infoView;
        public ImageView[] imageViews;

        public NewsRowHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.news_title);
            infoView = itemView.findViewById(R.id.news_info);
            imageViews = new ImageView[]{itemView.findViewById(R.id.news_image_1),
                    itemView.findViewById(R.id.news_image_2), itemView.findViewById(R.id.news_image_3)};
        }
    }

    public final NewsFeed news;
    public final String category;
    public final NewsEventListener listener;
    private boolean shown;

    protected NewsRowItem(NewsFeed news, String category, NewsEventListener listener) {
        this.news = news;
        this.category = category;
        this.listener = listener;
    }

    /** The content kind reported to the listener: 4 text, 5 big, 6 small, 7 three pictures. */
    protected abstract int getContentViewType();

    @Override
    public NewsRowHolder createViewHolder(Context context) {
        return new NewsRowHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
    }

    @Override
    public void bindViewHolder(final Context context, NewsRowHolder holder, int position) {
        holder.titleView.setText(news.getTitle());
        holder.infoView.setText(news.getSource() + "  " + NewsFeedUtils.getRelativeTime(news.getPublishTime()));
        for (int i = 0; i < holder.imageViews.length; i++) {
            ImageView imageView = holder.imageViews[i];
            if (imageView != null && i < news.getImages().size()) {
                loadImage(imageView, news.getImages().get(i).getUrl());
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(getContentViewType(), category);
                }
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("INTENT_EXTRA_URL", news.getUrl());
                context.startActivity(intent);
            }
        });
    }

    /** Downloads the picture on a worker thread and shows it if the row still shows that url. */
    private static void loadImage(final ImageView imageView, final String url) {
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        }, "NewsImage").start();
    }

    @Override
    public void reportExposure() {
        if (shown) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onItemViewed(getContentViewType(), category);
        }
    }

    @Override
    public boolean isShown() {
        return shown;
    }
}
