/*
 * Sends Autopilot requests over HTTP on a shared thread pool and reports each outcome to one
 * optional callback. submit() wraps the request's URL, headers and JSON body in an
 * HttpSubmitRequest. It attaches a response callback that logs the result and forwards success or
 * failure, then queues the request on the executor.
 */
package com.drabevik.max.core;

import android.content.Context;

import com.google.gson.JsonObject;

public final class AutopilotSubmitter {
    /**
     * The pool size is twice the core count minus one, for example 7 on a four-core device and 1
     * on a single-core one.
     */
    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2 - 1;
    public final Context context;
    public final RequestExecutor executor;
    /**
     * This field is read when each response arrives, not when submit() runs, so replacing or
     * clearing it also affects requests already in flight.
     */
    public SubmitCallback listener;

    public AutopilotSubmitter(Context appContext) {
        context = appContext;
        executor = new RequestExecutor(THREAD_COUNT);
    }

    public void setListener(SubmitCallback listener) {
        this.listener = listener;
    }

    public void submit(final AutopilotRequest request) {
        final JsonObject body = request.getBody();
        // Request and response bodies are logged only when SensitivityChecker allows it; the
        // failure line at the start of onFailure is logged every time.
        if (SensitivityChecker.isLogEnabled(context)) {
            LogUtils.log("Autopilot-Submit-Request", "Submit Url : " + request.getUrl());
            LogUtils.log("Autopilot-Submit-Request", JsonUtils.formatJson(request.getBody().toString()));
        }
        HttpSubmitRequest submitRequest = new HttpSubmitRequest(context, request.getUrl(), request.getHeaders(), body);
        submitRequest.setCallback(new HttpSubmitRequest.ResponseCallback() {
            @Override
            public void onFailure(SubmitError error) {
                LogUtils.log("Autopilot-Submit-Response", "Failed : " + error.toString());
                if (SensitivityChecker.isLogEnabled(context)) {
                    LogUtils.log("Autopilot-Submit-Response", JsonUtils.formatJsonObject(body));
                }
                if (listener != null) {
                    listener.onResult(request, false);
                }
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (SensitivityChecker.isLogEnabled(context)) {
                    LogUtils.log("Autopilot-Submit-Response", JsonUtils.formatJsonObject(body));
                }
                LogUtils.log("Autopilot-Submit-Response", "Success");
                if (SensitivityChecker.isLogEnabled(context)) {
                    LogUtils.log("Autopilot-Submit-Response", JsonUtils.formatJson(request.getBody().toString()));
                }
                if (listener != null) {
                    listener.onResult(request, true);
                }
            }
        });
        executor.execute(submitRequest);
    }


    public static interface SubmitCallback {
        public void onResult(AutopilotRequest request, boolean success);
    }
}
