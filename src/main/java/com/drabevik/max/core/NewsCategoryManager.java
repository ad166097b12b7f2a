package com.drabevik.max.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The news categories (tab order) and the loading of one page of a category from the feed service
 * that a {@link NewsSourceConfig} names.
 */
public class NewsCategoryManager {
    private static final NewsCategoryManager INSTANCE = new NewsCategoryManager();

    /** Category ids of the news tabs; index 2 is the local news of the user's city. */
    private static final String[] CATEGORY_IDS = {"0", "3", "6", "1001", "1013", "1007", "1006", "1012", "1002", "1014", "1008"};

    public interface LoadCallback {
        /** The page as the service answered it, or null when it could not be loaded. */
        void onResult(JSONObject jsonObject);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NewsSourceConfig defaultConfig;

    public static NewsCategoryManager getInstance() {
        return INSTANCE;
    }

    public String getCategoryParam(int index) {
        return index >= 0 && index < CATEGORY_IDS.length ? CATEGORY_IDS[index] : CATEGORY_IDS[0];
    }

    public int getCategoryCount() {
        return CATEGORY_IDS.length;
    }

    public NewsSourceConfig getDefaultConfig() {
        if (defaultConfig == null) {
            defaultConfig = new NewsSourceConfig("Secret", "Appsid");
        }
        return defaultConfig;
    }

    /**
     * Loads a page of the category on a worker thread and answers on the main thread. preload is
     * 1 for a following page, 0 for the first one.
     */
    public void loadNews(final NewsSourceConfig config, final String category, final int preload, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = fetch(config, category, preload);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }, "NewsLoad").start();
    }

    private static JSONObject fetch(NewsSourceConfig config, String category, int preload) {
        if (config == null || config.url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            Uri uri = Uri.parse(config.url).buildUpon()
                    .appendQueryParameter("appid", config.appId)
                    .appendQueryParameter("token", config.token)
                    .appendQueryParameter("category", category == null ? "0" : category)
                    .appendQueryParameter("preload", String.valueOf(preload))
                    .build();
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new JSONObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
