/*
 * Builds an always-enabled module of priority 0 that maps an account id and a variation name, read
 * from the incoming Bundle, to a topic id. The account comes from the module config, and the topic
 * comes from that account's TopicProvider.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;

public class TopicBundleFactory extends ServiceFactory<BaseModule> {
    @Override
    public BaseModule createModule(Context context, ModuleConfig moduleConfig) {
        return new BaseModule(context, moduleConfig) {
            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public Bundle execute(Bundle bundle) {
                Bundle arg = new Bundle();
                if (bundle != null) {
                    String accountid = bundle.getString("EXTRA_KEY_ACCOUNT_ID");
                    AutopilotAccount autopilotAccount = moduleConfig.getAccount(TextKey.of(accountid));
                    // An unknown account returns null, while a null input bundle or a missing
                    // provider returns an empty Bundle, so callers must handle both cases.
                    if (autopilotAccount == null) return null;
                    String name = bundle.getString("EXTRA_KEY_VARIATION_NAME");

                    TopicProvider topicProvider = autopilotAccount.getProvider(TopicProvider.class);
                    if (topicProvider != null) {
                        // EXTRA_KEY_TOPIC_ID is the only key ever set on the result.
                        arg.putString("EXTRA_KEY_TOPIC_ID", topicProvider.getTopicId(name));
                    }
                }


                return arg;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }
}
