/*
 * Caches the result of the base class's enabled refresh and turns it into a timeout:
 * Long.MAX_VALUE while enabled, otherwise zero.
 */
package com.drabevik.max.core;

import android.content.Context;

public class EnabledProvider extends BaseProvider {

    /**
     * False until refreshEnabled first runs, so getTimeout returns 0 before then.
     */
    public boolean enabled;

    public EnabledProvider(Context context, Settings settings, Listener listener) {
        super(context, settings, listener);
    }

    @Override
    public boolean refreshEnabled() {
        enabled = super.refreshEnabled();

        return enabled;
    }

    @Override
    public long getTimeout() {
        return enabled ? Long.MAX_VALUE : 0;
    }
}
