/*
 * Callback pair receiving a request code, a message and a JSON response.
 */
package com.drabevik.max.core;

import org.json.JSONObject;

public interface JsonCallback {
    void onSuccess(int what, String msg, JSONObject response);

    void onFailure(int what, String msg, JSONObject response);
}
