/*
 * Supplies a module that answers a Bundle request for one stored preference value of an account.
 * The request names the account and the key. The module finds the account's session and its
 * PreferenceModule, parses the module's JSON data and returns the value under the key in
 * EXTRA_KEY_SP_VALUE as a boolean, double or string. A failed permission check, a missing request,
 * account, module, key or value, or a non-primitive value gives null.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class SpValueBundleProvider extends ServiceFactory<BaseModule2> {

    @Override
    public BaseModule2 createHandler(Context context, ModuleConfig2 config) {
        return new BaseModule2(context, config) {
            // Reports itself disabled with priority 0 whatever the config says.
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public Bundle execute(Bundle request) {
                // The permission check comes first, so no request field is read when it fails.
                if (!SensitivityChecker.isAllowed(context)) {
                    return null;
                }

                if (request == null) {
                    return null;
                }

                String accountId = request.getString("EXTRA_KEY_ACCOUNT_ID");
                Session account = getConfig().getSession(SessionIds.of(accountId));
                if (account == null) {
                    return null;
                }

                String spKey = request.getString("EXTRA_KEY_SP_KEY");
                PreferenceModule module = account.getModule(PreferenceModule.class);
                if (module == null) {
                    return null;
                }

                // A null or empty key skips the lookup and reaches the final return null.
                if (!TextUtils.isEmpty(spKey)) {
                    // The module data goes through toString and is parsed again; null means
                    // parsing failed.
                    JsonObject json = JsonUtils.parseObject(module.getJsonData().toString());
                    if (json == null) {
                        return null;
                    }

                    JsonElement value = json.get(spKey);
                    if (value == null) {
                        return null;
                    }

                    JsonPrimitive primitive = null;
                    // getAsJsonPrimitive throws IllegalStateException for objects, arrays and an
                    // explicit JSON null, which the catch turns into a null result.
                    try {
                        primitive = value.getAsJsonPrimitive();
                    } catch (Exception e) {
                        // not a primitive value
                    }
                    if (primitive == null) {
                        return null;
                    }

                    Bundle bundle = new Bundle();
                    if (primitive.isBoolean()) {
                        bundle.putBoolean("EXTRA_KEY_SP_VALUE", primitive.getAsBoolean());
                    } else if (primitive.isNumber()) {
                        // Every number comes back as a double: a stored 42 returns 42.0, and longs
                        // beyond 2^53 lose precision.
                        bundle.putDouble("EXTRA_KEY_SP_VALUE", primitive.getAsNumber().doubleValue());
                    } else if (primitive.isString()) {
                        bundle.putString("EXTRA_KEY_SP_VALUE", primitive.getAsString());
                    } else {
                        return null;
                    }
                    return bundle;
                }

                return null;
            }
        };
    }
}
