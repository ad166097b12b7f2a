/*
 * Base for components that belong to an account container. init stores the context, key and
 * container, then returns onInitialize's result, which defaults to true. onStart and onStop are
 * empty hooks.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ManagedComponent {

    public Context context;
    public AutopilotAccount container;
    public TextKey accountKey;

    public final boolean init(@NonNull Context context,@NonNull TextKey accountKey,@NonNull AutopilotAccount container) {
        this.context = context;
        this.container = container;
        this.accountKey = accountKey;

        return onInitialize();
    }

    public boolean onInitialize() {
        return true;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @NonNull
    public AutopilotAccount getContainer() {
        return container;
    }

    @NonNull
    public TextKey getAccountKey() {
        return accountKey;
    }

    @Nullable
    public final <T extends BaseModule> T getModule(@NonNull Class<T> cls) {

        // Delegates to the container, so this needs init to have run first; before that, container
        // is null and the call throws NullPointerException.
        return container.getModule(cls);
    }

    @Nullable
    public final <T extends ManagedComponent> T getService(@NonNull Class<T> cls) {

        return container.getService(cls);
    }
}
