package com.bridazo.test.module.userpresent;

/**
 * Holds the one piece of content waiting for the user to be present, and shows it then.
 */
public class UserPresentPlacementProvider {

    private static IUserPresentDynamicContent dynamicContent;

    public static boolean isUserPresent() {
        return UserPresentMonitor.getInstance().isUserPresentState();
    }

    public static synchronized void setDynamicContent(IUserPresentDynamicContent content) {
        dynamicContent = content;
    }

    /** Shows the waiting content, if any, and forgets it. */
    public static void showDynamicContent() {
        IUserPresentDynamicContent content;
        synchronized (UserPresentPlacementProvider.class) {
            content = dynamicContent;
            dynamicContent = null;
        }
        if (content != null) {
            content.showContent();
        }
    }
}
