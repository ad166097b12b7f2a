package com.drabevik.max.core;

import org.json.JSONObject;

/** Receives the framework's report lines (level, category, message, extra fields). */
public interface LogSink {

    void log(int level, String category, String message, JSONObject extras);
}
