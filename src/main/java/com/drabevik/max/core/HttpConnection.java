/*
 * Describes an HTTP connection with the request-property, timeout, stream, response-code and
 * header accessors of a URL connection. It adds two calls, requestAsync and request, that take a
 * URL and an HttpRequest.Listener directly; request also takes a body and a timeout.
 * ConnectionListener lets callers learn whether a connection ended with a response or with an
 * error.
 */
package com.drabevik.max.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface HttpConnection {
    /** Told when a request ends: finished with a response, or failed without one. */
    interface ConnectionListener {
        void onConnectionFinished(HttpConnection connection);

        void onConnectionFailed(HttpConnection connection, HttpError error);
    }

    void setRequestProperty(String key, String value);

    String getRequestProperty(String key);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    InputStream getInputStream() throws IOException;

    InputStream getErrorStream();

    OutputStream getOutputStream() throws IOException;

    void setDoInput(boolean doInput);

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    int getIntHeaderField(String name, int defaultValue);

    String getHeaderField(String name);

    Map<String, List<String>> getHeaderFields();

    void disconnect();

    void setUseCaches(boolean useCaches);

    void setInstanceFollowRedirects(boolean followRedirects);

    void requestAsync(String url, HttpRequest.Listener listener);

    void request(String url, HttpRequest.Listener httpRequestListener, String body, int timeout);
}
