package com.drabevik.max.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A news list's feed, which turns a page of the feed service into list rows, and one news entry
 * of such a page (title, link, source, pictures, time in seconds, comments, author).
 *
 * A page is {"items": [{"title", "url", "source", "time", "comments", "author", "images": [..],
 * "small": bool}]}: no picture gives a text row, one a big-picture row (a small one when "small"),
 * three or more a three-picture row. An ad row of the feed's placement follows every
 * {@link #adInterval} news rows.
 */
public class NewsFeed {
    public static int adInterval = 5;

    public static class Author {
        private final String name;

        public Author(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    // the feed
    private String placement;
    private NewsEventListener listener;
    private int offset;

    // one entry
    private String title;
    private String url;
    private String source;
    private long publishTime;
    private int commentCount;
    private Author author;
    private final List<NewsImage> images = new ArrayList<>();
    private int imageMode;

    public NewsFeed(String placement) {
        this.placement = placement;
    }

    private NewsFeed() {
    }

    public void setListener(NewsEventListener listener) {
        this.listener = listener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public List<AdapterItem> parseItems(JSONObject json, String category) {
        List<AdapterItem> items = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray("items");
        if (array == null) {
            return items;
        }
        int newsCount = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null || entry.optString("title").isEmpty()) {
                continue;
            }
            NewsFeed news = fromJson(entry);
            switch (news.imageMode) {
                case 0:
                    items.add(new NewsTextItem(news, category, listener));
                    break;
                case 4:
                    items.add(new NewsThreeImageItem(news, category, listener));
                    break;
                default:
                    items.add(new NewsBigImageItem(news, category, listener));
                    break;
            }
            newsCount++;
            if (newsCount % adInterval == 0) {
                items.add(new DailyNewsAdItem(placement));
            }
        }
        offset += newsCount;
        return items;
    }

    private static NewsFeed fromJson(JSONObject entry) {
        NewsFeed news = new NewsFeed();
        news.title = entry.optString("title");
        news.url = entry.optString("url");
        news.source = entry.optString("source");
        news.publishTime = entry.optLong("time");
        news.commentCount = entry.optInt("comments");
        news.author = new Author(entry.optString("author", news.source));
        JSONArray pictures = entry.optJSONArray("images");
        if (pictures != null) {
            for (int i = 0; i < pictures.length(); i++) {
                news.images.add(new NewsImage(pictures.optString(i)));
            }
        }
        if (news.images.isEmpty()) {
            news.imageMode = 0;
        } else if (news.images.size() >= 3) {
            news.imageMode = 4;
        } else {
            news.imageMode = entry.optBoolean("small") ? 3 : 2;
        }
        return news;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Author getAuthor() {
        return author;
    }

    public List<NewsImage> getImages() {
        return images;
    }

    /** 0 no picture, 2 one big picture, 3 one small picture, 4 three pictures. */
    public int getImageMode() {
        return imageMode;
    }

    public boolean hasSpecialLayout() {
        return false;
    }
}
