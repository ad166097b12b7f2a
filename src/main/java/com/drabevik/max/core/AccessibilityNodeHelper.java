package com.drabevik.max.core;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tormerio.app.framework.HSApplication;

import java.util.LinkedList;
import java.util.List;

public class AccessibilityNodeHelper {
    public static final String TAG = AccessibilityController.class.getSimpleName();
    public static String appLabel;
    public static String[] scrollableClassNames = new String[]{
            "android.widget.ListView",
            "androidx.recyclerview.widget.RecyclerView",
            "android.widget.GridView",
    };

    public static final boolean isGoogleDevice = "Google".equalsIgnoreCase(Build.BRAND);

    static {
        if (!"Huawei".equalsIgnoreCase(Build.BRAND) && !isGoogleDevice) {
            "Huawei".equalsIgnoreCase(Build.MANUFACTURER);
        }
    }

    /**
     * A supplied handler is returned as is. Otherwise one is bound to this thread's Looper, or to
     * the main Looper if this thread has none.
     */
    public static Handler getOrCreateHandler(Handler handler) {
        if (handler == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                handler = new Handler(Looper.getMainLooper());
            } else {
                handler = new Handler(Looper.myLooper());
            }
        }
        return handler;
    }

    public static boolean isNodeVisibleOnScreen(AccessibilityNodeInfo node) {
        Rect rect = new Rect();
        node.getBoundsInScreen(rect);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        Rect screen = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // True when the node bounds overlap the display at all. Zero-area bounds never count as
        // visible.
        return screen.intersect(rect);
    }

    public static boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        boolean avail = false;

        try {
            PackageManager packageManager = HSApplication.getContext().getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            // If no activity handles the usage-access settings screen, access is treated as
            // granted. Any exception yields false.
            avail = list.isEmpty();
            if (!avail) {
                AppOpsManager appOps = (AppOpsManager) HSApplication.getContext().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), HSApplication.getContext().getPackageName());
                avail = (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avail;
    }

    public static AccessibilityNodeInfo findNodeByText(AccessibilityNodeInfo rootNode, List<String> texts, final int targetIndex) {
        return findNodeByTextList(rootNode, texts, false, targetIndex);
    }

    public static boolean isNotificationListenerEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }

        String cs = Settings.Secure.getString(HSApplication.getContext().getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(cs)) {
            return false;
        }

        // The setting is a colon-separated list of components. Any entry whose text contains this
        // package name counts.
        final String[] componentNames = cs.split(":");
        for (String componentName : componentNames) {
            if (componentName.contains(HSApplication.getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String getAppLabel() {
        if (appLabel == null) {
            ApplicationInfo applicationInfo = HSApplication.getContext().getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // Cached for the process lifetime. A label resource of 0 means the label is stored
            // directly in nonLocalizedLabel.
            appLabel = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : HSApplication.getContext().getString(stringId);
        }
        return appLabel;
    }

    public static AccessibilityNodeInfo findNodeByTextInScreen(AccessibilityNodeInfo source, MapConfig map) {
        AccessibilityNodeInfo node = findNodeByText(source, map.texts, map.index);
        String message = "findNodeByTextInScreen: " + node;
        // View-id lookup needs API 18, so older devices return only the text result.
        if (node == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            node = findNodeByViewId(source, map.viewId, map.className, map.index);
        }
        return node;
    }

    /**
     * targetIndex counts visible matches across all texts, in list order. A node matched by two
     * texts is counted twice. In clickable mode, only clickable nodes are counted.
     */
    public static AccessibilityNodeInfo findNodeByTextList(AccessibilityNodeInfo rootNode, List<String> texts, boolean clickable, final int targetIndex) {
        if (texts == null) {
            return null;
        }

        int matchIndex = 0;
        for (String t : texts) {
            List<AccessibilityNodeInfo> resultNodes =
                    rootNode.findAccessibilityNodeInfosByText(t);

            if (resultNodes != null && resultNodes.size() > 0) {

                for (AccessibilityNodeInfo resultNode : resultNodes) {
                    if (isNodeVisibleOnScreen(resultNode)) {
                        if (clickable) {
                            if (resultNode.isClickable()) {
                                if (matchIndex == targetIndex) {
                                    return resultNode;
                                }
                                matchIndex++;
                            }
                        } else {
                            if (matchIndex == targetIndex) {
                                return resultNode;
                            }
                            matchIndex++;
                        }
                    }
                }
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findNodeByViewId(AccessibilityNodeInfo rootNode, String id, final String viewClass, final int targetIndex) {
        if (id == null) {
            return null;
        }

        List<AccessibilityNodeInfo> resultNodes =
                rootNode.findAccessibilityNodeInfosByViewId(id);

        if (resultNodes != null && resultNodes.size() > 0) {
            int matchIndex = 0;
            for (AccessibilityNodeInfo resultNode : resultNodes) {
                // A null viewClass matches nothing.
                if (isNodeVisibleOnScreen(resultNode) && resultNode.getClassName().equals(viewClass)) {
                    if (matchIndex == targetIndex) {
                        return resultNode;
                    }
                    matchIndex++;
                }
            }
        }
        return null;
    }

    public static AccessibilityNodeInfo findScrollNode(AccessibilityNodeInfo rootNode, ScrollConfig scroll) {
        AccessibilityNodeInfo scrollableNode = null;
        // With no configured class name, nothing is searched and null is returned.
        if (scroll.className != null) {
            scrollableNode = findScrollNodeByClassName(rootNode, scroll.className);
            if (scrollableNode == null) {
                for (String className : scrollableClassNames) {
                    // The fallback tries the other known scrollable classes and skips the one
                    // already tried.
                    if (!TextUtils.equals(scroll.className, className)) {
                        scrollableNode = findScrollNodeByClassName(rootNode, className);
                        if (scrollableNode != null) {
                            break;
                        }
                    }
                }
            }
        }
        return scrollableNode;
    }

    public static AccessibilityNodeInfo findScrollNodeByClassName(AccessibilityNodeInfo rootNode, String className) {
        String message = "findScrollNodeByClassName : " + className;
        LinkedList<AccessibilityNodeInfo> infoLinkedList = new LinkedList<>();
        infoLinkedList.addLast(rootNode);
        AccessibilityNodeInfo scrollNode = null;
        // Keeps scanning the whole tree, so the last matching node wins
        while (infoLinkedList.size() > 0) {
            AccessibilityNodeInfo node = infoLinkedList.removeFirst();
            if (node != null) {
                if (node.getClassName().equals(className)) {
                    // A matching node that is off screen but has children is descended into, so a
                    // visible nested match can still win.
                    if (isNodeVisibleOnScreen(node) || node.getChildCount() == 0) {
                        scrollNode = node;
                    } else {
                        for (int j = 0; j < node.getChildCount(); j++) {
                            infoLinkedList.addLast(node.getChild(j));
                        }
                    }
                } else {
                    if (node.getChildCount() != 0) {
                        for (int i = 0; i < node.getChildCount(); i++) {
                            infoLinkedList.addLast(node.getChild(i));
                        }
                    }
                }
            }
        }
        if (scrollNode != null) {
            String okMessage = "scrollNode ok : " + scrollNode;
        }

        return scrollNode;
    }

    /**
     * Walks up from scrollNode. At each level, the first clickable child that contains one of the
     * texts or has the class name wins. Otherwise a clickable ancestor itself wins. As a last
     * resort, the first visible clickable text match under rootNode is used.
     */
    public static AccessibilityNodeInfo findBehaviorNode(AccessibilityNodeInfo rootNode, AccessibilityNodeInfo scrollNode, SwitchConfig switchConfig) {
        AccessibilityNodeInfo behaviorNode = null;
        // Custom target values override the defaults only when non-empty.
        List<String> texts = (switchConfig.customTarget.texts == null) || (switchConfig.customTarget.texts.size() <= 0)
                ? switchConfig.defaultTarget.texts : switchConfig.customTarget.texts;
        String className = (TextUtils.isEmpty(switchConfig.customTarget.className)) ? switchConfig.defaultTarget.className : switchConfig.customTarget.className;
        AccessibilityNodeInfo current = scrollNode;
        while (current != null) {
            for (int i = 0; i < current.getChildCount(); i++) {
                AccessibilityNodeInfo child = current.getChild(i);
                if (child != null) {
                    String childMessage = "findBehaviorNode: current child: " + child;
                    if (child.isClickable() && findNodeByText(child, texts, 0) != null) {
                        behaviorNode = child;
                        String foundMessage = "findBehaviorNode FT child == " + behaviorNode;
                        return behaviorNode;
                    } else if (child.isClickable() && child.getClassName().equals(className)) {
                        behaviorNode = child;
                        String foundMessage = "findBehaviorNode CN child == " + behaviorNode;
                        return behaviorNode;
                    }
                }
            }
            if (current.isClickable()) {
                String nodeMessage = "findBehaviorNode node == " + current;
                return current;
            }
            current = current.getParent();
        }

        if (behaviorNode == null) {
            behaviorNode = findNodeByTextList(rootNode, texts, true, 0);
        }
        return behaviorNode;
    }

    /**
     * Searches among the siblings of parentNode, starting from its parent. A non-zero childIndex
     * picks that child directly. Otherwise a breadth-first walk returns the classIndex-th node
     * with the class name.
     */
    public static AccessibilityNodeInfo findChildNode(AccessibilityNodeInfo parentNode, ChildNodeInfo childNodeInfo) {
        AccessibilityNodeInfo child;
        AccessibilityNodeInfo node = parentNode.getParent();
        if (childNodeInfo.childIndex != 0 && node != null) {
            child = node.getChild(childNodeInfo.childIndex);
        } else {
            if (node == null) {
                return null;
            }
            LinkedList<AccessibilityNodeInfo> queue = new LinkedList<>();
            queue.add(node);
            int count = 0;
            while (!queue.isEmpty()) {
                node = queue.poll();
                int len = node.getChildCount();
                for (int i = 0; i < len; i++) {
                    child = node.getChild(i);
                    if (child != null) {
                        if (childNodeInfo.className != null && child.getClassName().equals(childNodeInfo.className)) {
                            if (count == childNodeInfo.classIndex) {
                                return child;
                            }
                            count++;
                            continue;
                        }
                        queue.add(child);
                    }
                }
            }
            return null;
        }
        return child;
    }

    public static boolean isNodeMatching(AccessibilityNodeInfo node, ChildNodeInfo childNodeInfo) {
        // Checkable nodes compare only the checked state. Other nodes compare text, and only when
        // childIndex is not negative.
        if (node.isCheckable()) {
            return node.isChecked() == childNodeInfo.checked;
        } else if (childNodeInfo.text != null && childNodeInfo.childIndex >= 0) {
            return childNodeInfo.text.equals(node.getText());
        }
        return false;
    }
}
