/*
 * Brings one of this app's own tasks to the front by finding an activity class name among the
 * tasks from ActivityManager.getAppTasks. With checkType 1 the task's top activity is compared,
 * and with any other value its base activity. The first match is moved to the front, and the
 * method returns true. It returns false below API 23, when nothing matches, or when any exception
 * occurs.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class TaskUtils {

    public static boolean moveToFrontByClassName(@NonNull Context context, @NonNull String className) {
        return moveTaskToFront(context, className, 0);
    }

    public static boolean moveTaskToFront(@NonNull Context context, @NonNull String className, int checkType) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The topActivity and baseActivity fields read below are only available from API 23.
            if (am == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks == null) {
                return false;
            }
            for (int i = 0; i < appTasks.size(); i++) {
                ActivityManager.AppTask appTask = appTasks.get(i);
                if (appTask == null || appTask.getTaskInfo() == null) {
                    continue;
                }
                ComponentName componentName;
                if (checkType == 1) {
                    componentName = appTask.getTaskInfo().topActivity;
                } else {
                    componentName = appTask.getTaskInfo().baseActivity;
                }
                if (componentName == null) {
                    continue;
                }
                if (TextUtils.equals(componentName.getClassName(), className)) {
                    // The task is moved by its affiliatedTaskId with no flags, and the loop stops
                    // at the first match.
                    am.moveTaskToFront(appTask.getTaskInfo().affiliatedTaskId, 0);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares against each task's top activity, so it finds the task that currently shows this
     * activity.
     */
    public static boolean moveActivityToFront(@NonNull Activity activity) {
        String className = activity.getClass().getName();
        return moveTaskToFront(activity, className, 1);
    }
}
