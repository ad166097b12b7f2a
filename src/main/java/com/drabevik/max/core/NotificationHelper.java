/*
 * Builds NotificationCompat builders and creates the notification channels they post to on Android
 * O and later. createBuilder picks a high-importance channel with full defaults when the top app
 * is a launcher, and a default-importance channel otherwise; a remote flag raises the priority on
 * both paths. createBuilderWithChannel instead takes an explicit channel and importance and
 * creates the channel only when it does not exist yet. The show methods all forward to
 * ClickTracker.startDonePage, and cancelNotification removes a tagged notification.
 */
package com.drabevik.max.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.tormerio.app.framework.HSApplication;

public class NotificationHelper {

    /**
     * Either the remote flag or the important argument gives IMPORTANCE_HIGH, and otherwise the
     * channel gets IMPORTANCE_DEFAULT. For a channel that already exists, Android keeps its
     * current importance, so a later change of the flag does not alter it. Failures are printed
     * and swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager manager, String id, String name, boolean important) {
        try {
            boolean highPriority = RemoteConfig.getBoolean("topic-7wiluk0zy", "if_priority_high", false) ||
                    important;
            int importance = highPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static NotificationCompat.Builder createBuilder(Context context, String p) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (NotificationUtils.isLauncher(TopAppMonitor.getInstance().getTopApp())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                createChannel(notificationManager, "OptimizerApplicationChannelHighImportance",
                        "OptimizerApplicationChannel", true);
            }
            // The builder uses this channel id on every API level, and NotificationCompat ignores
            // channel ids below O.
            builder = new NotificationCompat.Builder(context, "OptimizerApplicationChannelHighImportance");
            builder.setGroup(p);
            // Sound, vibration and lights defaults are switched on only on this launcher path.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            if (RemoteConfig.getBoolean("topic-7wiluk0zy", "if_priority_high", false)) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }


            // The event is logged only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AnalyticsLogger.logEvent("notification_launcher_pop");
            }

        } else {
            // The default-importance channel is created only when the app also targets O or later,
            // while the launcher path has no such check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && HSApplication.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
                createChannel(notificationManager, "OptimizerApplicationChannelDefaultImportance",
                        "OptimizerApplicationChannel", false);
            }
            builder = new NotificationCompat.Builder(context, "OptimizerApplicationChannelDefaultImportance");
            builder.setGroup(p);
            if (RemoteConfig.getBoolean("topic-7wiluk0zy", "if_priority_high", false)) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
        }
        return builder;
    }

    /**
     * 统一clean target的所有通知类型设置和builder生成
     *
     * @param context   private context
     * @param p         group name
     * @param channelId NOTE!!! 当在系统notificationChannel 不存在时，会以此id为name，含义为channel id，channel name
     * @param channel   channel name
     * @param priority  importance level, such as {@link NotificationManager#IMPORTANCE_DEFAULT IMPORTANCE_DEFAULT}
     * @return NotificationCompat builder
     */
    public static NotificationCompat.Builder createBuilderWithChannel(Context context, String p,
                                                                      @Nullable String channelId, @Nullable String channel, int priority) {
        // A null or empty id falls back to the shared "OptimizerApplicationChannel" id.
        channelId = TextUtils.isEmpty(channelId) ? "OptimizerApplicationChannel" : channelId;
        int needPriority;
        // Maps channel importance to the pre-O priority scale; any unknown value gives the default.
        switch (priority) {
            case NotificationManager.IMPORTANCE_NONE:
            case NotificationManager.IMPORTANCE_MIN:
                needPriority = NotificationCompat.PRIORITY_MIN;
                break;
            case NotificationManager.IMPORTANCE_LOW:
                needPriority = NotificationCompat.PRIORITY_LOW;
                break;
            case NotificationManager.IMPORTANCE_MAX:
                needPriority = NotificationCompat.PRIORITY_MAX;
                break;
            case NotificationManager.IMPORTANCE_HIGH:
                needPriority = NotificationCompat.PRIORITY_HIGH;
                break;
            case NotificationManager.IMPORTANCE_DEFAULT:
            default:
                needPriority = NotificationCompat.PRIORITY_DEFAULT;
        }
        // Below O only the mapped priority from the first switch takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // An existing channel is left untouched, so its own importance wins over the
                // priority argument.
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    int importance;
                    // Known importance values pass through unchanged and anything else becomes
                    // IMPORTANCE_DEFAULT. For example, a priority of 42 gives PRIORITY_DEFAULT in
                    // the first switch and IMPORTANCE_DEFAULT here.
                    switch (priority) {
                        case NotificationManager.IMPORTANCE_NONE:
                            importance = NotificationManager.IMPORTANCE_NONE;
                            break;
                        case NotificationManager.IMPORTANCE_LOW:
                            importance = NotificationManager.IMPORTANCE_LOW;
                            break;
                        case NotificationManager.IMPORTANCE_MAX:
                            importance = NotificationManager.IMPORTANCE_MAX;
                            break;
                        case NotificationManager.IMPORTANCE_MIN:
                            importance = NotificationManager.IMPORTANCE_MIN;
                            break;
                        case NotificationManager.IMPORTANCE_HIGH:
                            importance = NotificationManager.IMPORTANCE_HIGH;
                            break;
                        case NotificationManager.IMPORTANCE_DEFAULT:
                        default:
                            importance = NotificationManager.IMPORTANCE_DEFAULT;
                            break;
                    }
                    // With no channel name given, the id doubles as the visible name.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, (channel == null ? channelId : channel), importance);

                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
        return new NotificationCompat.Builder(context, channelId).setPriority(needPriority).setGroup(p);
    }

    /** Opens the done page of a finished feature (ClickTracker.startDonePage). */
    public static void show(Context context, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence subtitle) {
        ClickTracker.startDonePage(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    /**
     * Same as show, under another name.
     */
    public static void showNotification(Context context, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence subtitle) {
        show(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    /**
     * Same as show, under another name.
     */
    public static void showDonePage(Context context, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence subtitle) {
        show(context, moduleName, toolbarTitle, labelTitle, subtitle);
    }

    /** Removes the module's notification (posted under the module name as its tag), if any. */
    public static void cancelNotification(String moduleName) {
        // Uses the application context from HSApplication rather than a caller's context. Only a
        // notification posted with id 0 under that tag is removed.
        NotificationManager manager = (NotificationManager) com.tormerio.app.framework.HSApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(moduleName, 0);
        }
    }
}
