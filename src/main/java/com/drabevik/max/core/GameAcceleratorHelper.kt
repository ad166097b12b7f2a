/*
 * Collects helpers for the game accelerator feature: loading package-name lists from asset files,
 * scanning installed packages, posting and cancelling the accelerator notification, opening or
 * stopping GameAcceleratorActivity, and reading or writing flags in the
 * "optimizer_game_accelerator_manager" preferences. Asset lists are read on a background thread
 * and handed to a callback. Because of that, checkGameInstalled reports from that thread whenever
 * it has to scan. The notification and its pending intent both use classHash as their id, so
 * cancelNotification and stopAccelerator remove exactly what showGameAccNotification posted. The
 * installed-game check caches its answer in preferences, and later calls read that answer instead
 * of scanning.
 */
package com.drabevik.max.core

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.widget.RemoteViews
import android.widget.Toast
import com.tormerio.app.framework.HSApplication
import com.tormerio.device.common.HSAppInfo
import com.bridazo.test.R
import com.bridazo.test.module.accelerator.GameAcceleratorActivity
import com.bridazo.test.module.accelerator.view.GameAccTipView
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.concurrent.thread

object GameAcceleratorHelper {
    // Shared id for the pending intent and the notification
    val classHash = GameAcceleratorHelper::class.java.canonicalName?.hashCode() ?: 0

    /**
     * The list comes from the "gameList" asset, and the callback runs on a worker thread, as
     * loadAppListFromAssets describes.
     */
    fun loadGameList(loadedListener: (packageList: ArrayList<String>) -> Unit) {
        loadAppListFromAssets(loadedListener, "gameList")
    }

    fun loadAppList(loadedListener: (packageList: ArrayList<String>) -> Unit) {
        loadAppListFromAssets(loadedListener, "appList")

    }

    /**
     * Builds a custom RemoteViews notification that names appName. Its stop button opens the entry
     * activity with the game-accelerator jump extra.
     */
    fun showGameAccNotification(context: Context, appName: String) {
        // Named by class name while EnterAppActivity is outside the build.
        val intent = Intent().setClassName(context, "com.bridazo.test.EnterAppActivity")
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
        )
        intent.putExtra(
            "EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
            "EXTRA_VALUE_GAME_ACCELERATOR"
        )
        // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and refreshes
        // its extras, rather than creating a new one on each call.
        val pendingIntent = PendingIntent.getActivity(
            context, classHash,
            intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationView = RemoteViews(
            context.packageName,
            com.bridazo.test.R.layout.game_acc_notification_layout
        )
        notificationView.setImageViewBitmap(
            R.id.icon,
            DimensionUtils.getScaledBitmap(
                context,
                com.bridazo.test.R.drawable.game_acc_toast, DensityUtils.dp2px(40),
                DensityUtils.dp2px(40)
            )
        )
        notificationView.setTextViewText(
            R.id.desc_head,
            context.getString(com.bridazo.test.R.string.notification_game_acceleratoring, appName)
        )
        notificationView.setTextViewText(
            R.id.clean_button,
            context.getString(com.bridazo.test.R.string.game_stop_acc)
        )
        notificationView.setOnClickPendingIntent(R.id.clean_button, pendingIntent)
        val builder =
            NotificationHelper.createBuilder(context, "GameAccelerator")
        val notification = builder
            .setSmallIcon(com.bridazo.test.R.drawable.game_acc_toast)
            .setContent(notificationView)
            .setAutoCancel(true)
            .setWhen(0)
            .build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling first and then notifying with the same id leaves at most one accelerator
        // notification showing.
        manager.cancel(classHash)
        manager.notify(classHash, notification)
    }

    fun openGameAccelerator(context: Context) {
        context.startActivity(
            Intent(
                context,
                GameAcceleratorActivity::class.java
            )
        )
        // Marks the feature as entered, and hasEntryFunction reads this flag back.
        PrefsManager.getPreferences(HSApplication.getContext(), "optimizer_game_accelerator_manager")
            .putBoolean("PREF_KEY_HAS_ENTRY_FUNCTION", true)
        Analytics.logEvent("Gameboost_Main_Viewed")
    }

    fun isShowingPopup(): Boolean {
        return PrefsManager.getPreferences(HSApplication.getContext(), "optimizer_game_accelerator_manager")
            .getBoolean("PREF_KEY_IS_SHOWING_POP", false)
    }

    fun setShowingPopup(isReflashShowing: Boolean) {
        val editor = PrefsManager.getPreferences(HSApplication.getContext(), "optimizer_game_accelerator_manager")
        editor.putBoolean("PREF_KEY_IS_SHOWING_POP", isReflashShowing)
    }

    /**
     * Removes the notification before bringing GameAcceleratorActivity forward. With CLEAR_TOP and
     * SINGLE_TOP, an existing instance is reused and receives the stop extra, so no fresh copy is
     * stacked.
     */
    fun stopAccelerator(mContext: Context) {
        cancelNotification()
        val intent = Intent(
            mContext,
            GameAcceleratorActivity::class.java
        )
        intent.putExtra("EXTRA_NAME_STOP_ACCELERATOR", true)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        mContext.startActivity(intent)
        Analytics.logEvent("Gameboost_Main_Viewed")
    }

    fun cancelNotification() {
        // Any failure while getting the service or cancelling is swallowed, so callers never see
        // an exception from here.
        try {
            val manager = HSApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(classHash)
        } catch (e: Exception) {
        }
    }

    fun queryInstalledApps(queryListener: (packageList: ArrayList<String>) -> Unit) {
        val appInfoManager = AppInfoManager.getInstance()
        appInfoManager.loadApps(AppFilterSource.getFilter())
        // Only onAppsLoaded passes data on: each HSAppInfo becomes its package name, and a null
        // list yields an empty one. onError and onFinish do nothing.
        val listener = object : AppInfoManager.AppInfoListener {
            override fun onAppInfo(current: Int, count: Int, appInfo: HSAppInfo?) {}
            override fun onFinish() {
            }

            override fun onError(errorCode: Int, message: String?) {
            }

            override fun onAppsLoaded(list: MutableList<HSAppInfo>?, timeCostInMillis: Long) {
                val packageList = ArrayList<String>()
                (list ?: ArrayList())
                    .forEach { packageList.add(it.packageName) }
                queryListener(packageList)
            }

        }
        appInfoManager.registerListener(listener)
    }

    fun loadGameLightList(loadedListener: (packageList: ArrayList<String>) -> Unit) {
        loadAppListFromAssets(loadedListener, "gameLightList")
    }

    fun showFloatingTip(context: Context) {
        // The tip view uses the given context, while the toast uses the application context.
        // FILL_HORIZONTAL at the bottom stretches the toast across the screen width.
        val gameTipView = GameAccTipView(context)
        val toast = Toast(HSApplication.getContext())
        toast.view = gameTipView
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.show()
    }

    // Reads the asset file line by line on a background thread, stopping at the first empty line
    fun loadAppListFromAssets(
        loadedListener: (packageList: ArrayList<String>) -> Unit,
        recName: String
    ) {
        // The callback runs on this worker thread, not the main thread. A missing asset or a read
        // error is swallowed, and the callback still gets whatever was read, which may be an empty
        // list.
        thread {
            val packageList = ArrayList<String>()
            var streamReader: InputStreamReader? = null
            var reader: BufferedReader? = null
            try {
                val isReader =
                    InputStreamReader(HSApplication.getContext().resources.assets.open(recName))
                        .also {
                            streamReader = it
                        }
                BufferedReader(isReader)
                    .also {
                        reader = it
                    }
                var line: String?
                do {
                    line = reader?.readLine()
                    // readLine returns null at end of stream, and TextUtils.isEmpty treats null
                    // the same as an empty line. The loop therefore ends at end of file or at the
                    // first blank line, so "a\nb\n\nc" gives [a, b].
                    if (!TextUtils.isEmpty(line)) {
                        packageList.add(line!!)
                    }
                } while (!TextUtils.isEmpty(line))
            } catch (e: Exception) {
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader beneath it, so the
                // second close has nothing left to do.
                reader?.close()
                streamReader?.close()
            }

            loadedListener(packageList)
        }
    }

    fun isGameAppInstalled(): Boolean {
        return PrefsManager.getPreferences(HSApplication.getContext(), "optimizer_game_accelerator_manager")
            .getBoolean("PREF_KEY_IS_INSTALL_GAME_APP", false)
    }

    /**
     * Answers from the cached preference when the key exists, so only calls made before anything
     * is stored scan. A scan reports to finishListener on the loader's worker thread.
     */
    fun checkGameInstalled(finishListener: FinishListener) {
        val shApp = PrefsManager.getPreferences(HSApplication.getContext(), "optimizer_game_accelerator_manager")

        if (shApp.contains("PREF_KEY_IS_INSTALL_GAME_APP")) {
            val isInstall = shApp.getBoolean("PREF_KEY_IS_INSTALL_GAME_APP", false)
            finishListener.onFinished(isInstall)
        } else {
            loadGameLightList {
                val packageNames = getInstalledPackageNames()
                for (gamePackageName in it) {
                    for (installPackageName in packageNames) {
                        // Matching is by substring, so an installed "a.b.game.hd" counts as a
                        // match for a listed "a.b.game".
                        if (installPackageName.contains(gamePackageName)) {
                            shApp.putBoolean("PREF_KEY_IS_INSTALL_GAME_APP", true)
                            finishListener.onFinished(true)
                            break
                        }
                    }
                    // After a match, the outer loop stops. Otherwise false is stored, which makes
                    // the key present so later calls skip the scan.
                    if (shApp.getBoolean("PREF_KEY_IS_INSTALL_GAME_APP", false)) {
                        break
                    } else {
                        shApp.putBoolean("PREF_KEY_IS_INSTALL_GAME_APP", false)
                    }
                }
                // Reached with false when no listed package matched, including when the list is
                // empty. The true case was already reported inside the loop.
                if (!shApp.getBoolean("PREF_KEY_IS_INSTALL_GAME_APP", false)) {
                    finishListener.onFinished(false)
                }
            }
        }
    }

    /**
     * Flags of 0 request only basic package info. On failure, the names added so far are returned,
     * which may be none.
     */
    fun getInstalledPackageNames(): ArrayList<String> {
        val packageList = ArrayList<String>()
        try {
            HSApplication.getContext().packageManager
                .getInstalledPackages(0)
                .forEach {
                    packageList.add(it.packageName)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return packageList
    }

    fun hasEntryFunction(): Boolean {
        return PrefsManager.getPreferences(HSApplication.getContext(), "optimizer_game_accelerator_manager")
            .getBoolean("PREF_KEY_HAS_ENTRY_FUNCTION", false)
    }

    /**
     * Receives the result of checkGameInstalled: true when an installed package matched the light
     * game list.
     */
    interface FinishListener {
        fun onFinished(isInstall: Boolean)
    }
}
