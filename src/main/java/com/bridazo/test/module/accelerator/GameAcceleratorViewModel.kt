/*
 * Drives a game-boost screen. It publishes the installed games, keeps the chosen game package,
 * cleans the memory of other running apps with animated progress, and launches the game or ends
 * the boost. The package starts from GameBoostManager at init: setDefaultGamePackage fills it only
 * while empty, and setGamePackage overwrites it. startBoost marks boosting, cleans every running
 * app except the game, and feeds percentages into a queue that a self-reposting Runnable drains
 * into the progress LiveData. onCleared saves the list back and releases the manager.
 */
package com.bridazo.test.module.accelerator

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.tormerio.device.clean.memory.HSAppMemory
import com.tormerio.device.clean.memory.HSAppMemoryManager
import com.drabevik.max.cn.Analytics
import com.drabevik.max.cn.DonePageLauncher
import com.drabevik.max.cn.GameBoostManager
import com.drabevik.max.cn.PackageUtils
import com.drabevik.max.cn.RunningAppsLoader
import com.drabevik.max.cn.TopicEventLogger
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.test.R

class GameAcceleratorViewModel : ViewModel() {

    private var progressRunnable: Runnable? = null
    private var appList: MutableLiveData<List<String>> = AppListLiveData()
    private var progress: MutableLiveData<Int> = ProgressLiveData()
    private var isBoosting: MutableLiveData<Boolean> = BoostingStateLiveData()
    private var gamePackage = ""
    /**
     * Clean callbacks buffer percentages here, and each Runnable tick publishes one of them, so
     * progress moves in visible steps.
     */
    private var progressQueue = ArrayList<Int>()

    init {
        gamePackage = GameBoostManager.getGamePackage()
        // The game list is reloaded whenever the manager reports a change, in addition to the load
        // at construction.
        GameBoostManager.setOnGameListChangedListener { loadAppList() }
        loadAppList()
    }

    companion object {
    }

    /**
     * Removes uninstalled packages in place from the list the manager returns before publishing
     * it, which needs a mutable list.
     */
    private fun loadAppList() {
        val list = GameBoostManager.getGameList()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val packageName = iterator.next()
            if (!PackageUtils.isInstalled(packageName)) iterator.remove()
        }
        appList.value = list
    }

    fun setDefaultGamePackage(gamePackage: String) {
        if (TextUtils.isEmpty(this.gamePackage)) this.gamePackage = gamePackage
    }

    fun getAppList(): MutableLiveData<List<String>> {
        return appList
    }

    fun getGameIndex(): Int {
        // indexOf returns -1 when the manager's current game is missing; the ?: 0 covers only a
        // null list. This reads the manager's package, not this.gamePackage.
        return (appList.value?.indexOf(GameBoostManager.getGamePackage())) ?: 0
    }


    fun setGamePackage(packageName: String) {
        this.gamePackage = packageName
    }

    fun getBoostingState(): MutableLiveData<Boolean> {
        return isBoosting
    }

    fun getProgress(): MutableLiveData<Int> {
        return progress
    }

    public override fun onCleared() {
        // A null list is saved as an empty list.
        GameBoostManager.saveGameList(appList.value as ArrayList<String>? ?: ArrayList())
        GameBoostManager.release()
    }

    fun startBoost() {
        if (TextUtils.isEmpty(gamePackage)) return
        // Progress and the queue are reset before a run so values from a previous boost do not
        // carry over.
        progress.value = 0
        progressQueue.clear()
        isBoosting.value = true
        GameBoostManager.setBoosting(true)
        GameBoostManager.setGamePackage(gamePackage)
        // The game's own package is removed from the running apps, so it is never cleaned.
        RunningAppsLoader.load { packageNames ->
            packageNames.remove(gamePackage)
            val appMemories = ArrayList<HSAppMemory>()
            for (packageName in packageNames) {
                appMemories.add(HSAppMemory(packageName))
            }
            HSAppMemoryManager.getInstance().cleanApps(appMemories, object : HSAppMemoryManager.CleanListener {
                override fun onStarted() {
                }

                override fun onProgressUpdated(percent: Int, total: Int, currentPkg: HSAppMemory) {
                    // Converts the callback's count into a percentage; for example, percent 3 with
                    // total 12 gives 3/12*100 = 25.
                    progressQueue.add((percent * 1F / total * 100).toInt())
                }

                override fun onFailed(proc: Int, processName: String) {
                    // Failure and success both queue 100, which ends the progress chain once it is
                    // drained.
                    progressQueue.add(100)
                }

                override fun onSucceeded(clearedList: List<HSAppMemory>, systemCacheSize: Long) {
                    progressQueue.add(100)
                }
            })
            // Handler() binds to the looper of the thread running this callback.
            progressRunnable = Runnable {
                // Reposts with a random 0–130 ms delay while the published value is below 100. The
                // check comes before publishing, so one more tick runs after 100 is set, and then
                // the chain stops.
                if ((progress.value ?: 0) < 100)
                    Handler().postDelayed(progressRunnable, (130 * Math.random()).toLong())
                // An empty queue just waits for the next tick.
                if (progressQueue.isEmpty()) return@Runnable
                progress.value = progressQueue[0]
                progressQueue.removeAt(0)
            }
            //mock 百分比显示
            Handler().postDelayed(progressRunnable, (Math.random() * 1).toLong())
        }
    }

    fun startGame(context: Context) {
        if (TextUtils.isEmpty(gamePackage)) return
        try {
            val pm = context.packageManager
            // Without a launch intent, startActivity throws and the catch below skips the logging.
            val intent = pm.getLaunchIntentForPackage(gamePackage)
            context.startActivity(intent)
            TopicEventLogger.logEvent("topic-7o81hkpkz", "startgame_clicked")
            Analytics.logEvent("Gameboost_Start_Clicked")
        } catch (ignored: Exception) {
        }
    }

    fun stopBoost(activity: Activity) {
        // Clears the flag in both the LiveData and the manager before opening the done page.
        isBoosting.value = false
        GameBoostManager.setBoosting(false)
        DonePageLauncher.start(activity, "GameAccelerator", activity.getString(R.string.game_accelerator_title),
                activity.getString(R.string.game_accelerator_done_title),
                "")
        TopicEventLogger.logEvent("topic-7o81hkpkz", "stopboost_clicked")
        Analytics.logEvent("Gameboost_Stop_Clicked")
    }

}
