package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection. GET by default; with params set it POSTs them form
 * encoded. The body is kept in memory, or written to the output file when one is set. Outcomes
 * are reported to the listeners on the main thread, or on the given handler's thread.
 */
public class HttpRequest {

    public interface Listener {
        void onFinished(HttpRequest request);

        void onFailed(HttpRequest request, HttpError error);
    }

    public interface ResultListener {
        void onSuccess(HttpRequest request);

        void onFailure(HttpRequest request, HttpError error);
    }

    public interface ProgressListener {
        /** receivedLength: the bytes received so far; contentLength: the announced size, or -1. */
        void onProgress(HttpRequest request, byte[] data, long receivedLength, long contentLength);
    }

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, String> params;
    private File outputFile;
    private Listener listener;
    private ResultListener resultListener;
    private ProgressListener progressListener;
    /** Where results and progress are reported. */
    private Handler reportHandler;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private int responseCode = -1;
    private byte[] body;
    private HttpError error;
    private boolean noResponse;
    private HttpConstants.RequestMethod method;
    private JSONObject jsonBody;

    public HttpRequest(String url) {
        this.url = url;
    }

    /** A request whose body, for POST, is the JSON object. */
    public HttpRequest(String url, HttpConstants.RequestMethod method, JSONObject json) {
        this.url = url;
        this.method = method;
        this.jsonBody = json;
    }

    /** Heard as a Listener; the connection argument is null, this request has no HttpConnection. */
    public void setConnectionListener(final HttpConnection.ConnectionListener connectionListener) {
        setListener(new Listener() {
            @Override
            public void onFinished(HttpRequest request) {
                connectionListener.onConnectionFinished(null);
            }

            @Override
            public void onFailed(HttpRequest request, HttpError error) {
                connectionListener.onConnectionFailed(null, error);
            }
        });
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setOutputFile(File file) {
        this.outputFile = file;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /** Runs the request on a background thread and reports on the main thread. */
    public void start() {
        startAsync(new Handler(Looper.getMainLooper()));
    }

    public void startAsync() {
        start();
    }

    public void startAsync(final Handler handler) {
        reportHandler = handler;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                perform();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            notifyResult();
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSucceeded() {
        return error == null && responseCode >= 200 && responseCode < 300;
    }

    public String getBodyString() {
        if (body == null) {
            return "";
        }
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }

    /** The body as a JSON object, or null when it is none. */
    public JSONObject getBodyJson() {
        try {
            return new JSONObject(getBodyString());
        } catch (JSONException e) {
            return null;
        }
    }

    private void perform() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (jsonBody != null && method == HttpConstants.RequestMethod.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(jsonBody.toString().getBytes("UTF-8"));
                }
            } else if (params != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (!headers.containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(formEncode(params).getBytes("UTF-8"));
                }
            }
            responseCode = conn.getResponseCode();
            InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            long contentLength = conn.getContentLength();
            OutputStream sink = outputFile != null ? new FileOutputStream(outputFile) : new ByteArrayOutputStream();
            long received = 0;
            try {
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        sink.write(buffer, 0, read);
                        received += read;
                        if (progressListener != null) {
                            final byte[] data = new byte[read];
                            System.arraycopy(buffer, 0, data, 0, read);
                            final long receivedNow = received;
                            final long length = contentLength;
                            reportHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cancelled && progressListener != null) {
                                        progressListener.onProgress(HttpRequest.this, data, receivedNow, length);
                                    }
                                }
                            });
                        }
                    }
                    in.close();
                }
            } finally {
                sink.close();
            }
            if (sink instanceof ByteArrayOutputStream) {
                body = ((ByteArrayOutputStream) sink).toByteArray();
            }
            if (responseCode < 200 || responseCode >= 300) {
                error = new HttpError(responseCode, "HTTP " + responseCode);
            }
        } catch (IOException | RuntimeException e) {
            error = new HttpError(responseCode, String.valueOf(e.getMessage()));
            noResponse = true;
        } finally {
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }
    }

    private void notifyResult() {
        // The listener hears of every response (its callers check the code); only a request
        // that got none fails.
        if (listener != null) {
            if (noResponse) {
                listener.onFailed(this, error);
            } else {
                listener.onFinished(this);
            }
        }
        if (resultListener != null) {
            if (error == null) {
                resultListener.onSuccess(this);
            } else {
                resultListener.onFailure(this, error);
            }
        }
    }

    private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return builder.toString();
    }
}
