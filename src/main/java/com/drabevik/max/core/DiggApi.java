package com.drabevik.max.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DiggApi {

    public static Map<String, String> buildParams(String dpUserId, String action, long groupId) {
        String nonce = SignUtils.generateNonce();
        // Server time in milliseconds becomes whole seconds, e.g. 12345678 ms gives "12345".
        String timestamp = String.valueOf(TimeManager.getInstance().getServerTime() / 1000);
        // The signature covers this nonce and timestamp, so the parameters must be rebuilt for
        // every request.
        String sign = SignUtils.sign(nonce, SignConfig.secret, timestamp);

        Map<String, String> params = new HashMap<>();

        params.put("sdk_version", "2.2.1.0");
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("signature", sign);
        params.put("partner", PartnerEncoder.encode(dpUserId));
        params.put("access_token", AccountManager.getInstance().getAccessToken());
        params.put("group_id", String.valueOf(groupId));
        params.put("action", action);
        return params;
    }

    public static DiggResult parseResult(JSONObject jsonObject) {
        return parseDetail(jsonObject);
    }

    public static void unDigg(String dpUserId, long groupId, ValueCallback<DiggResult> callback) {
        sendAction(dpUserId, "undigg", groupId, callback);
    }

    /**
     * Missing keys give 0 for numbers and an empty string for text, so a bare object still parses.
     */
    public static DiggResult parseDetail(JSONObject jsonObject) {
        DiggResult result = new DiggResult();
        result.setRet(jsonObject.optInt("ret"));
        result.setMsg(jsonObject.optString("msg"));
        result.setReqId(jsonObject.optString("req_id"));
        result.setActionExist(jsonObject.optString("action_exist"));
        result.setDiggCount(jsonObject.optInt("digg_count"));
        result.setBuryCount(jsonObject.optInt("bury_count"));
        return result;
    }


    /**
     * Posts one digg or undigg action. The callback may be null, and at most one callback method
     * fires per request.
     */
    public static void sendAction(String dpUserId, String action, long groupId, final ValueCallback<DiggResult> callback) {
        HttpRequest request = HttpClient.newRequest();
        request.setUrl(ApiUrls.getDiggUrl());
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addHeader("Salt", SignUtils.generateSalt());
        request.setParams(buildParams(dpUserId, action, groupId));
        ((HttpPostRequest) request).execute(new HttpCallback<String>() {
                @Override
                public void onResponse(HttpRequest request, HttpResponse<String> response) {
                    boolean dispatched = false;
                    try {
                        DiggResult diggResult = parseResult(new JSONObject(response.body));
                        if (diggResult.isSuccess()) {
                            if (callback != null) {
                                dispatched = true;
                                callback.onSuccess(diggResult);
                            }
                        } else {
                            int errorCode = diggResult.getRet();
                            String errorMsg = diggResult.getMsg();
                            // Without a server message, the text is looked up from the error code.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = ErrorMessages.getMessage(errorCode);
                            }
                            if (callback != null) {
                                dispatched = true;
                                callback.onFailure(errorCode, errorMsg, diggResult);
                            }
                        }
                    } catch (Throwable e) {
                        if (callback != null && !dispatched) {
                            callback.onFailure(-2, ErrorMessages.getMessage(-2), null);
                        }
                    }
                }

                @Override
                public void onError(HttpRequest request, int code, String msg, Throwable e) {
                    if (callback != null) {
                        callback.onFailure(code, msg, null);
                    }
                }
            }
        );
    }

    public static void digg(String dpUserId, long groupId, ValueCallback<DiggResult> callback) {
        sendAction(dpUserId, "digg", groupId, callback);
    }
}
