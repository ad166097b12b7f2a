/*
 * Builds ANR crash events: after the base assembly it attaches a CrashDetail holding the current
 * main info, the previous process info and the config's extra info, and then adds the process
 * name. EventEnricher runs last, once the detail is already attached to the event.
 */
package com.drabevik.max.core;

import android.content.Context;

public class AnrEventFactory extends BaseEventFactory {

    public AnrEventFactory(Context context, CrashConfig config, EventCallback eventCallback) {
        super(CrashType.ANR, context, config, eventCallback);
    }

    @Override
    public CrashEvent assemble(CrashEvent baseEvent) {
        CrashEvent event = super.assemble(baseEvent);
        CrashDetail crashDetailMessage = CrashDetail.create(context);
        crashDetailMessage.setCurrentInfo(RuntimeInfoProvider.getMainInfo().getValue());
        crashDetailMessage.setPreviousInfo(RuntimeInfoProvider.getProcessInfo().getValue());
        crashDetailMessage.setConfigInfo(config.getExtraInfo());
        event.setDetail(crashDetailMessage);

        event.put("process_name", ProcessUtils.getProcessName(context));

        EventEnricher.enrich(event, crashDetailMessage, eventCallback);
        return event;
    }
}
