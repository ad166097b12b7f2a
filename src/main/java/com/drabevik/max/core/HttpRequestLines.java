package com.drabevik.max.core;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.net.Proxy;

public final class HttpRequestLines {

    /**
     * Builds, for example, "GET /a?b=1 HTTP/1.1", or the full URL instead of the path when
     * useAbsoluteUri holds.
     */
    public static String buildRequestLine(final Request request, final Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');
        if (useAbsoluteUri(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(buildRequestPath(request.url()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    public static String buildRequestPath(final HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // A null query gives the bare path with no "?".
        return (query != null) ? (path + "?" + query) : path;
    }

    /**
     * Only plain HTTP sent through an HTTP proxy uses the absolute form. HTTPS and direct
     * connections use the path.
     */
    public static boolean useAbsoluteUri(Request request, Proxy.Type proxyType) {
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }
}
