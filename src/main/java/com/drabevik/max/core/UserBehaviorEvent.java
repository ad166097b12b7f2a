/*
 * Action item that maps its "behavior" map entry to a numeric code through a fixed table.
 */
package com.drabevik.max.core;

import java.util.HashMap;
import java.util.Map;

public class UserBehaviorEvent extends ActionItem {
    /**
     * Shared static table, filled once when the class loads.
     */
    public static final Map<String, Integer> BEHAVIOR_CODES = new HashMap<>();
    public int behaviorCode;

    static {
        BEHAVIOR_CODES.put("click", 16);
        BEHAVIOR_CODES.put("select", 4);
    }

    public UserBehaviorEvent(Map<String, ?> map) {
        super(map);
        String behavior = MapUtils.getString(map, "behavior");
        // Only "click" (16) and "select" (4) are known. Any other value leaves behaviorCode at 0.
        if (BEHAVIOR_CODES.containsKey(behavior)) {
            this.behaviorCode = BEHAVIOR_CODES.get(behavior).intValue();
            return;
        }
        String message = UserBehaviorEvent.class.getSimpleName() + " behavior 无法识别";
    }
}
