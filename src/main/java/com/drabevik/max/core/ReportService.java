/*
 * Reporting interface: pulls values, attaches custom info and link parameters, and sends an event
 * right away by id.
 */
package com.drabevik.max.core;

import java.util.HashMap;

public interface ReportService {
    String pullSg();

    String pullVer(String channel);

    String onEvent();

    void setCustomInfo(HashMap<String, Object> info);

    void reportNow(String eventId);

    void setParams(String linkId, String extra);
}
