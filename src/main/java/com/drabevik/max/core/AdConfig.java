package com.drabevik.max.core;

import java.util.List;

/**
 * Ad settings: where the news feeds put their ads (parsed from the feed server's config), the
 * ad adapters' values from the app's config file, and the modules that show no ads.
 */
public class AdConfig {

    private AdSort adSort;
    private int adExpireMinutes;

    public void setAdSort(AdSort adSort) {
        this.adSort = adSort;
    }

    public void setAdExpireMinutes(int minutes) {
        this.adExpireMinutes = minutes;
    }

    /** A value of the app's config file, default first (e.g. "adAdapter", vendor, "appid"). */
    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    /** Whether the module is listed ad-free in the app's config ("Application", "AdFreeModules"). */
    public static boolean isAdFree(String module) {
        List<?> modules = RemoteConfig.getList("Application", "AdFreeModules");
        return modules.contains(module);
    }

    /** The ad positions of each feed. */
    public static class AdSort {
        private FeedImageMode feedImageMode;
        private Sudoku sudoku;
        private News news;
        private SmallVideoCard smallVideoCard;
        private VideoDetailRelated videoDetailRelated;
        private ArticleDetailRelated articleDetailRelated;

        public void setFeedImageMode(FeedImageMode value) { feedImageMode = value; }
        public void setSudoku(Sudoku value) { sudoku = value; }
        public void setNews(News value) { news = value; }
        public void setSmallVideoCard(SmallVideoCard value) { smallVideoCard = value; }
        public void setVideoDetailRelated(VideoDetailRelated value) { videoDetailRelated = value; }
        public void setArticleDetailRelated(ArticleDetailRelated value) { articleDetailRelated = value; }
    }

    /** Where a feed's first ad goes, and the spacing of the ads after it. */
    public static class AdPositions {
        private int firstAdPos;
        private int followSep;
        private int followAdPos;

        public void setFirstAdPos(int value) { firstAdPos = value; }
        public void setFollowSep(int value) { followSep = value; }
        public void setFollowAdPos(int value) { followAdPos = value; }
    }

    public static class FeedImageMode extends AdPositions {
    }

    public static class Sudoku extends AdPositions {
    }

    public static class News extends AdPositions {
    }

    public static class SmallVideoCard extends AdPositions {
    }

    public static class VideoDetailRelated extends AdPositions {
    }

    public static class ArticleDetailRelated extends AdPositions {
    }
}
