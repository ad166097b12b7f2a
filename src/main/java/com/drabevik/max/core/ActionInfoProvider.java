/*
 * Builds an ActionInfo from an asset map and, when an OEM resource name resolves, appends that
 * asset's action_items to the base list. The merged map is cached in a static field, so later
 * calls only wrap it in a new ActionInfo.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionInfoProvider {
    public static Map<String, ?> cachedActionInfo = null;

    @SuppressWarnings("unchecked")
    public static ActionInfo getActionInfo() {
        if (cachedActionInfo == null) {
            Map content = AssetMapLoader.loadMap(HSApplication.getContext().getAssets(), "permission/action_info_data");

            HashMap<String, Object> finalData = new HashMap<>(content);

            String oemResourceName = OemResourceResolver.getResourceName();
            if (!TextUtils.isEmpty(oemResourceName)) {
                // The HashMap copy is shallow, so addAll below extends the very list loaded from
                // the base asset; both maps need an action_items list.
                Map<String, ?> oemContent = AssetMapLoader.loadMap(HSApplication.getContext().getAssets(), oemResourceName);
                ((List<Map>) finalData.get("action_items")).addAll((List<Map>) oemContent.get("action_items"));
            }

            cachedActionInfo = finalData;
        }

        return new ActionInfo(cachedActionInfo);
    }
}
