package com.drabevik.max.core;

/** HTTP request methods for {@link HttpRequest}. */
public class HttpConstants {
    public enum RequestMethod {
        GET, POST
    }
}
