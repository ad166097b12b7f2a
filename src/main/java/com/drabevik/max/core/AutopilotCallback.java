/*
 * Abstract managed component that declares the sink for autopilot events and string parameter
 * maps, plus a flush call and a preload on/off switch for subclasses to implement.
 */
package com.drabevik.max.core;

import java.util.Map;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public abstract class AutopilotCallback extends ManagedComponent{
    public abstract void logEvent(final AutopilotEvent autopilotEvent);
    public abstract void logParams(final Map<String, String> params);
    public abstract void flush();
    public abstract void setPreloadEnabled(final boolean enabled);
}
