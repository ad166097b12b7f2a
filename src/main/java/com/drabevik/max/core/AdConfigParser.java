/*
 * Fetches the SDK's remote configuration with a signed form request and turns the JSON reply into
 * a ConfigResponse tree. fetchConfig takes its parameters from buildRequestParams, sends them, and
 * hands the reply body to parseResponse, which goes through buildResponse to parseConfig.
 * parseConfig passes each section ("commerce", "video", "style", "features", "content") to its own
 * parser. Each section parser returns null when its object is absent and otherwise uses a fixed
 * fallback for every missing key. Success and failure reach the caller only through the optional
 * ValueCallback.
 */
package com.drabevik.max.core;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigParser {

    /**
     * The callback may be null, in which case the outcome is dropped. Transport errors keep their
     * own code and message. A body that cannot be parsed becomes code -2 with a null config. A
     * parsed reply whose isSuccess is false reports its own code and message along with the parsed
     * ConfigResponse.
     */
    public static void fetchConfig(ValueCallback<ConfigResponse> callback){
        Map<String, String> params = buildRequestParams();
        RequestBuilder request = NetHelper.newRequest();
        request.url(ApiUrls.getConfigUrl());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The salt header travels next to the signature, nonce and timestamp that
        // buildRequestParams puts in the form body.
        request.addHeader("Salt", SignUtils.getSalt());
        request.params(params);
        ((FormRequestBuilder) request).execute(new NetCallback<String>() {
            @Override
            public void onSuccess(RequestBuilder request, NetResponse<String> result) {
                // The try block also covers callback.onSuccess, so a Throwable thrown by the
                // caller's success handler is caught here as well and reported as a -2 failure.
                try {
                    JSONObject jobj = new JSONObject(result.body);
                    ConfigResponse config = parseResponse(jobj);
                    if (config.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(config);
                        }
                    } else {
                        int errCode = config.getCode();
                        String errMsg = config.getMessage();
                        // An empty or missing "msg" falls back to the ErrorCodes text for the same
                        // code, so onFailure always receives some message for a server-side error.
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = ErrorCodes.getMessage(errCode);
                        }
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg, config);
                        }
                    }
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onFailure(
                                -2, ErrorCodes.getMessage(-2),null);
                    }
                }
            }

            @Override
            public void onError(RequestBuilder request, int errNo, String errMsg, Throwable throwable) {
                // No body was parsed on this path, so the config argument is null. Callers must
                // not assume that onFailure carries a response.
                if (callback != null) {
                    callback.onFailure(errNo, errMsg,null);
                }
            }
        });
    }

    /**
     * The parameter map is rebuilt on every call, so each request gets a fresh nonce and
     * timestamp. The signature is computed only from the nonce, the signing key and the timestamp,
     * and the same nonce and timestamp strings go into the map beside it. The HashMap's ordering
     * does not matter to the signature.
     */
    public static Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        String nonce = SignUtils.createNonce();
        // ServerTime returns milliseconds, and integer division turns them into whole seconds. For
        // example, 12345678 ms is sent as "12345".
        String timestamp = String.valueOf(ServerTime.getInstance().getTime() / 1000);
        String signature = SignUtils.sign(nonce, SignConstants.signKey, timestamp);
        String accessToken = AccountManager.getInstance().getAccessToken();

        params.put("partner", PartnerHelper.getPartner(null));
        params.put("access_token", accessToken);
        params.put("os_version", DeviceInfo.getOsVersion());
        // The SDK version is a fixed literal, so it must be edited here when the version changes.
        params.put("sdk_version", "2.2.1.0");
        params.put("vod_version", VideoEngineFactory.getEngineVersion());
        params.put("type", "" + DeviceInfo.getType(AppContext2.getContext()));

        params.put("os", "Android");
        params.put("ac", AppCodeProvider.getAccessType(AppContext2.getContext()));
        params.put("dt", DeviceInfo.getDeviceModel());
        params.put("os_api", "" + Build.VERSION.SDK_INT);
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("nonce", nonce);

        // These four keys are always present in the form, but their values are empty strings.
        params.put("ouid", "");
        params.put("app_name", "");
        params.put("user_id", "");
        params.put("channel", "");

        return params;
    }

    /**
     * Only delegates to buildResponse, so the two entry points produce identical results.
     */
    public static ConfigResponse parseResponse(JSONObject object) {
        return buildResponse(object);
    }

    /**
     * optInt and optString never throw on a missing key. An absent "ret" gives code 0, and an
     * absent "msg" or "req_id" gives "". The raw "data" object is stored as well as the parsed
     * config, so callers can read fields this parser ignores.
     */
    public static ConfigResponse buildResponse(JSONObject jobj) {
        ConfigResponse result = new ConfigResponse();
        result.setCode(jobj.optInt("ret"));
        result.setMessage(jobj.optString("msg"));
        result.setRequestId(jobj.optString("req_id"));
        JSONObject data = jobj.optJSONObject("data");
        result.setData(data);

        // parseConfig reads from data without a null check. A successful response with no "data"
        // object throws NullPointerException, which fetchConfig reports as code -2; an error
        // response with no "data" object leaves the config null.
        SdkConfig config = (data == null && !result.isSuccess()) ? null : parseConfig(data);
        result.setConfig(config);

        return result;
    }

    /**
     * The object must not be null, because every read below dereferences it. A missing
     * "update_time" becomes 0. Each section is parsed independently, so one missing section leaves
     * only its own slot null.
     */
    public static SdkConfig parseConfig(JSONObject object) {
        SdkConfig config = new SdkConfig();
        config.setUpdateTime(object.optLong("update_time"));
        config.setAdConfig(parseAdConfig(object.optJSONObject("commerce")));
        config.setVideoConfig(parseEncodeConfig(JsonUtils.optJSONObject(object, "video")));
        config.setStyleConfig(parseCategory(object.optJSONObject("style")));
        config.setFeatureConfig(parseFeatureConfig(object.optJSONObject("features")));
        config.setContentConfig(parseContentConfig(object.optJSONObject("content")));
        return config;
    }

    /**
     * A missing "ad_sort" leaves the sort null. A missing "ad_expire_min" becomes 60.
     */
    public static AdConfig parseAdConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig config = new AdConfig();
        config.setAdSort(parseAdPositions(object.optJSONObject("ad_sort")));
        config.setAdExpireMinutes(object.optInt("ad_expire_min", 60));
        return config;
    }

    /**
     * The JSON key, not the local variable name, decides which slot is filled. "suduku" goes to
     * setSudoku, "news" to setNews, "video_detail_related" to setVideoDetailRelated and
     * "article_detail_related" to setArticleDetailRelated. Any of them may end up null when its
     * key is absent.
     */
    public static AdConfig.AdSort parseAdPositions(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.AdSort adPos = new AdConfig.AdSort();
        JSONObject feedImage = object.optJSONObject("feed_image_mode");
        JSONObject detail = object.optJSONObject("suduku");
        JSONObject shortVideo = object.optJSONObject("news");
        JSONObject smallVideo = object.optJSONObject("small_video_card");
        JSONObject feed = JsonUtils.optJSONObject(object,"video_detail_related");
        JSONObject news = JsonUtils.optJSONObject(object,"article_detail_related");

        adPos.setFeedImageMode(parseFeedImageAd(feedImage));
        adPos.setSudoku(parseDetailAd(detail));
        adPos.setNews(parseShortVideoAd(shortVideo));
        adPos.setSmallVideoCard(parseSmallVideoAd(smallVideo));
        adPos.setVideoDetailRelated(parseFeedAd(feed));
        adPos.setArticleDetailRelated(parseNewsAd(news));
        return adPos;
    }

    /**
     * Every ad-slot parser reads the same three keys and differs only in its fallbacks. Here they
     * are 4, 5 and 5, which apply when a key is missing or cannot be converted to a number.
     */
    public static AdConfig.FeedImageMode parseFeedImageAd(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.FeedImageMode fiAd = new AdConfig.FeedImageMode();
        fiAd.setFirstAdPos(object.optInt("first_ad_pos", 4));
        fiAd.setFollowSep(object.optInt("follow_sep", 5));
        fiAd.setFollowAdPos(object.optInt("follow_ad_pos", 5));
        return fiAd;
    }

    /**
     * Same three keys, with fallbacks 4, 5 and 5.
     */
    public static AdConfig.Sudoku parseDetailAd(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.Sudoku detailAd = new AdConfig.Sudoku();
        detailAd.setFirstAdPos(object.optInt("first_ad_pos", 4));
        detailAd.setFollowSep(object.optInt("follow_sep", 5));
        detailAd.setFollowAdPos(object.optInt("follow_ad_pos", 5));
        return detailAd;
    }

    /**
     * The fallbacks for the "news" slot are 3, 3 and 3.
     */
    public static AdConfig.News parseShortVideoAd(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.News shAd = new AdConfig.News();
        shAd.setFirstAdPos(object.optInt("first_ad_pos", 3));
        shAd.setFollowSep(object.optInt("follow_sep", 3));
        shAd.setFollowAdPos(object.optInt("follow_ad_pos", 3));
        return shAd;
    }

    /**
     * The fallbacks for the "small_video_card" slot are 4, 5 and 5.
     */
    public static AdConfig.SmallVideoCard parseSmallVideoAd(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.SmallVideoCard smAd = new AdConfig.SmallVideoCard();
        smAd.setFirstAdPos(object.optInt("first_ad_pos", 4));
        smAd.setFollowSep(object.optInt("follow_sep", 5));
        smAd.setFollowAdPos(object.optInt("follow_ad_pos", 5));
        return smAd;
    }

    /**
     * Reads through JsonUtils.optInt instead of the JSONObject method. The fallbacks are 1, 3 and
     * 3.
     */
    public static AdConfig.VideoDetailRelated parseFeedAd(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.VideoDetailRelated feedAd = new AdConfig.VideoDetailRelated();
        feedAd.setFirstAdPos(JsonUtils.optInt(object,"first_ad_pos", 1));
        feedAd.setFollowSep(JsonUtils.optInt(object,"follow_sep", 3));
        feedAd.setFollowAdPos(JsonUtils.optInt(object,"follow_ad_pos", 3));
        return feedAd;
    }

    /**
     * Also reads through JsonUtils.optInt, with fallbacks 3, 3 and 3.
     */
    public static AdConfig.ArticleDetailRelated parseNewsAd(JSONObject object) {
        if (object == null) {
            return null;
        }
        AdConfig.ArticleDetailRelated news = new AdConfig.ArticleDetailRelated();
        news.setFirstAdPos(JsonUtils.optInt(object,"first_ad_pos", 3));
        news.setFollowSep(JsonUtils.optInt(object,"follow_sep", 3));
        news.setFollowAdPos(JsonUtils.optInt(object,"follow_ad_pos", 3));
        return news;
    }

    /**
     * Every entry of "cate_list" must be a JSON object. A non-object entry makes optJSONObject
     * return null, and the next optString call then throws; fetchConfig reports that as code -2.
     */
    public static StyleConfig parseCategory(JSONObject object) {
        if (object == null) {
            return null;
        }
        StyleConfig category = new StyleConfig();
        JSONArray catList = object.optJSONArray("cate_list");
        if (catList != null) {
            int count = catList.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = catList.optJSONObject(i);
                // Categories are added in array order. A missing "name" or "category" inside an
                // entry becomes "".
                category.addCategory(new StyleConfig.Category(item.optString("name"), item.optString("category")));
            }
        }
        category.setColor(parseColorConfig(object.optJSONObject("color")));
        category.setFontSize(parseSudokuConfig(object.optJSONObject("font_size")));
        category.setCover(parseCoverConfig(object.optJSONObject("cover")));
        // The key is read exactly as "is_notach", with a fallback of 1. "offset_downward" falls
        // back to 0.
        category.setNotch(object.optInt("is_notach", 1));
        category.setOffsetDownward(object.optInt("offset_downward", 0));
        return category;
    }

    /**
     * Each font-size key falls back on its own. For example, a payload holding only
     * "suduku_title": 20 keeps 20 for that field and 12 for "suduku_auther_name".
     */
    public static StyleConfig.FontSize parseSudokuConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        StyleConfig.FontSize sudoku = new StyleConfig.FontSize();
        sudoku.setSudukuTitle(object.optInt("suduku_title", 17));
        sudoku.setSudukuAuthorName(object.optInt("suduku_auther_name", 12));
        sudoku.setFeedImageModeTitle(object.optInt("feed_image_mode_title", 15));
        sudoku.setFeedImageModeAuthorName(object.optInt("feed_image_mode_auther_name", 15));
        sudoku.setFeedImageModeRing(object.optInt("feed_image_mode_ring", 13));
        sudoku.setFeedImageModeMusic(object.optInt("feed_image_mode_music", 14));
        sudoku.setFeedSingleTitle(object.optInt("feed_single_title", 17));
        sudoku.setFeedSingleSource(object.optInt("feed_single_source", 12));
        sudoku.setFeedSingleComment(object.optInt("feed_single_comment", 12));
        return sudoku;
    }

    /**
     * Unlike the numeric sections, colours have no fallback values. A missing key becomes an empty
     * string, which consumers must handle.
     */
    public static StyleConfig.Color parseColorConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        StyleConfig.Color color = new StyleConfig.Color();
        color.setTopCateHighlight(object.optString("top_cate_highlight"));
        color.setTopCateUnderline(object.optString("top_cate_underline"));
        color.setConnectFailNotice(object.optString("connect_fail_notice"));
        color.setConnectFailBack(object.optString("connect_fail_back"));
        color.setLoading(object.optString("loading"));
        color.setFreshNotice(object.optString("fresh_notice"));
        color.setFreshBack(object.optString("fresh_back"));
        color.setCancelFoldNotice(object.optString("cancel_fold_notice"));
        color.setCancelFoldBack(object.optString("cancel_fold_back"));
        color.setFeedSingleTitle(object.optString("feed_single_title"));
        color.setFeedSingleSource(object.optString("feed_single_source"));
        color.setFeedSingleComment(object.optString("feed_single_comment"));
        return color;
    }

    /**
     * The fallbacks are 4 for both "_pt" keys and 0 for "short_video_single_style".
     */
    public static StyleConfig.Cover parseCoverConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        StyleConfig.Cover cover = new StyleConfig.Cover();
        cover.setFeedSinglePt(object.optInt("feed_single_pt", 4));
        cover.setShortVideoSinglePt(object.optInt("short_video_single_pt", 4));
        cover.setShortVideoSingleStyle(object.optInt("short_video_single_style", 0));
        return cover;
    }

    /**
     * A missing "hard_encode" becomes 0.
     */
    public static VideoConfig parseEncodeConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        VideoConfig config = new VideoConfig();
        config.setHardEncode(JsonUtils.optInt(object,"hard_encode", 0));
        return config;
    }

    /**
     * "enable_like", "enable_comment", "enable_share" and "inner_enter_close" fall back to 1.
     * "enable_continuous_play" and "enable_white_screen" fall back to 0.
     */
    public static FeatureConfig parseFeatureConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        FeatureConfig config = new FeatureConfig();
        config.setEnableLike(object.optInt("enable_like", 1));
        config.setEnableComment(object.optInt("enable_comment", 1));
        config.setEnableShare(object.optInt("enable_share", 1));
        config.setEnableContinuousPlay(object.optInt("enable_continuous_play", 0));
        config.setInnerEnterClose(object.optInt("inner_enter_close", 1));
        config.setEnableWhiteScreen(object.optInt("enable_white_screen", 0));
        return config;
    }

    /**
     * The count fallbacks are 16, 5, 8 and 20, in the order read.
     */
    public static ContentConfig parseContentConfig(JSONObject object) {
        if (object == null) {
            return null;
        }
        ContentConfig config = new ContentConfig();
        config.setSmallVideoCardSubNum(object.optInt("small_video_card_sub_num", 16));
        config.setArticleDetailRelatedNum(object.optInt("article_detail_related_num", 5));
        config.setVideoDetailRelatedNum(object.optInt("video_detail_related_num", 8));
        config.setVideoDetailRelatedTotal(object.optInt("video_detail_related_total", 20));
        return config;
    }
}
