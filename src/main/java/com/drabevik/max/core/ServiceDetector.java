/*
 * Wraps an Android service action as a ProcessCheckProvider. isSupported asks ServiceChecker
 * whether the action is available for the given context. getResult builds a ServiceConnector from
 * the subclass's intent and connection handler, takes the string that connect() returns and turns
 * it into a CheckResult.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class ServiceDetector<SERVICE> implements ProcessCheckProvider {
    public final String action;
    /**
     * Expects the Context as args[0] and checks availability for this detector's action.
     */
    public ValueProvider<Boolean> availabilityCheck = new ValueProvider() {
        @Override
        public Object compute(Object[] args) {
            return checkAvailability(args);
        }

        public Boolean checkAvailability(Object... args) {
            return ServiceChecker.isAvailable((Context) args[0], ServiceDetector.this.action);
        }
    };

    public ServiceDetector(String action) {
        this.action = action;
    }

    public abstract Intent createIntent(Context context);

    public abstract ServiceConnector.Callback<SERVICE, String> createConnectionHandler();

    /**
     * Returns null for a null or empty message, so callers get no result object unless the service
     * returned some text.
     */
    public final ProcessCheckProvider.CheckResult createResult(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        } else {
            ProcessCheckProvider.CheckResult result = new ProcessCheckProvider.CheckResult();
            result.message = message;
            return result;
        }
    }

    @Override
    public boolean isSupported(Context context) {
        // A null context always counts as unsupported without calling the check.
        return context == null ? false : this.availabilityCheck.get(context).booleanValue();
    }

    @Override
    public ProcessCheckProvider.CheckResult getResult(Context context) {
        // The value from connect() is cast to String, so the connection handler must yield a
        // String or null.
        return this.createResult((String) new ServiceConnector(context, this.createIntent(context), this.createConnectionHandler()).connect());
    }
}
