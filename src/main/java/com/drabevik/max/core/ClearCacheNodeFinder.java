/*
 * Finds and presses the clear-cache button in a system Settings screen from accessibility events.
 * findClearCacheNodes first looks for a node matching the "clear_cache_btn_text" string resource
 * and otherwise picks one Settings button by id and index. handleEvent clicks each enabled Button
 * among the results and records the outcome in the inherited matched flag, which stops further
 * searching once it becomes true.
 */
package com.drabevik.max.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ClearCacheNodeFinder extends AccessibilityHelper {
    /**
     * Returns an empty list for non-Settings events or a null source. The source node is recycled
     * before returning, while the returned nodes belong to the caller, who must recycle them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public List<AccessibilityNodeInfo> findClearCacheNodes(AccessibilityEvent accessibilityEvent) {
        ArrayList arrayList = new ArrayList();
        if (!isSettingsEvent(accessibilityEvent)) {
            return arrayList;
        }
        AccessibilityNodeInfo source = accessibilityEvent.getSource();
        if (source == null) {
            return arrayList;
        }
        AccessibilityNodeInfo findNodeByStringRes = findNodeByStringRes(source, "clear_cache_btn_text");
        if (findNodeByStringRes != null) {
            arrayList.add(findNodeByStringRes);
            source.recycle();
            return arrayList;
        }
        // Asks for occurrence 2 of the button id on HTC devices and occurrence 1 everywhere else.
        AccessibilityNodeInfo findNthNodeById = findNthNodeById(source, "com.android.settings:id/button", isHtc() ? 2 : 1);
        if (findNthNodeById != null) {
            arrayList.add(findNthNodeById);
        }
        source.recycle();
        return arrayList;
    }

    @Override
    public Boolean handleEvent(AccessibilityEvent accessibilityEvent, String packageName) {
        // A null or true flag skips all work and returns the flag unchanged.
        Boolean matched = this.matched;
        // Searches for the button only while the result is still false
        if (matched != null && !matched) {
            if (!isSettingsEvent(accessibilityEvent)) {
                return this.matched;
            }
            try {
                List<AccessibilityNodeInfo> nodes = findClearCacheNodes(accessibilityEvent);
                if (nodes != null && !nodes.isEmpty()) {
                    for (AccessibilityNodeInfo node : nodes) {
                        if (node.getClassName().equals("android.widget.Button")) {
                            if (node.isEnabled()) {
                                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                String message = "PerformAction Clear Cache Succeed ---------------------------->>>>>>>>>>>>>>>>>>>> ["
                                        + node.getText() + "] pkg:" + packageName;
                            }
                            // Set for any Button node, even a disabled one that was not clicked,
                            // so later events stop searching.
                            this.matched = Boolean.TRUE;
                        }
                        // Every returned node is recycled after inspection, whether or not it was
                        // a Button.
                        node.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Debug builds rethrow so the failure surfaces; release builds swallow it and
                // return the current flag.
                if (BuildUtils.isDebugBuild()) {
                    throw e;
                }
            }
            return this.matched;
        }
        return this.matched;
    }
}
