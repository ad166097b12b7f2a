package com.drabevik.max.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryStringBuilder {
    /**
     * The LinkedHashMap keeps names in insertion order, and values keep the order they were added.
     * A repeated name is emitted once per value, e.g. "a=1&a=2".
     */
    public final Map<String, List<String>> queryParams = new LinkedHashMap();
    public String baseUrl;

    public QueryStringBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String buildUrl() {
        // With no params, baseUrl is returned unchanged, even if null.
        if (queryParams.isEmpty()) {
            return baseUrl;
        }

        String qstr = encodeParams(queryParams, "UTF-8");
        String result = qstr;
        if (baseUrl != null && baseUrl.length() != 0) {
            // The separator depends on an existing '?'. Example: "h/p?x=1" plus b=2 gives
            // "h/p?x=1&b=2". An empty baseUrl yields just the query string.
            result = (baseUrl.indexOf('?') >= 0) ? baseUrl + "&" + qstr :
                baseUrl + "?" + qstr;
        }
        return result;
    }

    /**
     * Adds a query parameter to the list of parameters that will be
     * URL encoded.
     *
     * @param name  the query parameter name
     * @param value the query parameter value to add for the query param name
     */
    public void addParam(String name, double value) {
        List<String> paramList = queryParams.get(name);
        if (paramList == null) {
            paramList = new LinkedList<String>();
        }
        // A double is rendered like "2.0" or "1.5E10", not as an integer.
        paramList.add(String.valueOf(value));
        queryParams.put(name, paramList);
    }

    /**
     * Returns the url set on this QueryStringBuilder along with any
     * query parameters that have currently been added.
     */
    @Override
    public String toString() {
        return buildUrl();
    }


    public void addParam(String name, String value) {
        List<String> paramList = queryParams.get(name);
        if (paramList == null) {
            paramList = new LinkedList<String>();
        }
        // A null value is stored as null, so it is sent as the bare name with no "=".
        paramList.add(value);
        queryParams.put(name, paramList);
    }

    public String encodeParams(Map<String, List<String>> params, String encoding) {
        StringBuilder encodedParams = new StringBuilder();

        Set<Map.Entry<String, List<String>>> entrySet = params.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String encodedName = encode(entry.getKey(), encoding);
            List<String> paramValues = entry.getValue();
            // Names whose list is null or empty produce nothing.
            if (paramValues == null || paramValues.size() <= 0)
                continue;
            for (String value : paramValues) {
                String encodedValue = (value != null) ? encode(value, encoding) : "";
                if (encodedParams.length() > 0) {
                    encodedParams.append("&");
                }
                encodedParams.append(encodedName);
                // An empty value emits the bare name, e.g. "a", with no "=".
                if (!encodedValue.isEmpty()) {
                    // support empty value
                    encodedParams.append("=").append(encodedValue);
                }
            }
        }
        return encodedParams.toString();
    }
    public void addParam(String name, int value) {
        List<String> paramList = queryParams.get(name);
        if (paramList == null) {
            paramList = new LinkedList<String>();
        }
        paramList.add(String.valueOf(value));
        queryParams.put(name, paramList);
    }

    public final String encode(String content, String encoding) {
        try {
            // URLEncoder does form encoding, so a space becomes "+". A null encoding falls back to
            // ISO-8859-1.
            return URLEncoder.encode(content, (encoding == null) ? "ISO-8859-1" : encoding);
        } catch (UnsupportedEncodingException problem) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalArgumentException(problem);
        }
    }
}
