/*
 * Abstracts an HTTP connection with the accessor shape of java.net.HttpURLConnection: headers,
 * timeouts, cache and redirect flags, streams and the response code. It adds two callback-based
 * entry points, sendRequest and fetch, that report through HttpMethod.ResponseCallback.
 */
package com.drabevik.max.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface HttpConnection2 {

    void setRequestProperty(String key, String value);

    String getRequestProperty(String key);

    void setConnectTimeout(int timeout);

    void setDoInput(boolean input);

    void setInstanceFollowRedirects(boolean follow);

    void setUseCaches(boolean caches);

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    void disconnect();

    void setReadTimeout(int readTimeout);

    /**
     * Takes the URL, HTTP method and connect timeout in milliseconds in one call, and delivers the
     * result to the callback instead of returning it.
     */
    void sendRequest(String urlString, HttpMethod.ResponseCallback callback, String requestMethod, int connectionTimeoutMs);

    OutputStream getOutputStream() throws IOException;


    void fetch(String referrer, HttpMethod.ResponseCallback callback);

    InputStream getInputStream() throws IOException;

    InputStream getErrorStream();

    Map<String, List<String>> getHeaderFields();

    int getHeaderFieldInt(String field, int defaultValue);

    String getHeaderField(String name);
}
