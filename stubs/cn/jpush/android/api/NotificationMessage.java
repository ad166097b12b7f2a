// Stand-in for the JPush SDK's NotificationMessage (cn.jpush): a pushed notification.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
