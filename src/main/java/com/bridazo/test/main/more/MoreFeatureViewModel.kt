/*
 * A ViewModel that exposes header, feature-status, module and red-dot reminder data as LiveData,
 * all read from one MoreFeatureDataSource that it releases in onCleared. Each refresh method loads
 * from the source synchronously and assigns the result with setValue, so it has to run on the main
 * thread. updateRedReminderList rebuilds the reminder list only after a version or module-list
 * update, filling it up to three names with newly added modules. removeRedReminder then edits that
 * same list and persists it.
 */
package com.bridazo.test.main.more

import android.arch.lifecycle.LiveData
import com.drabevik.max.cn.FeatureStatusData
import com.drabevik.max.cn.HeaderData
import com.drabevik.max.cn.ModuleData
import com.drabevik.max.cn.MoreFeatureDataSource
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class MoreFeatureViewModel : ViewModel() {

    private val headerStatus = MutableLiveData<HeaderData>()
    private val featureStatus = MutableLiveData<FeatureStatusData>()
    private val modulesList = MutableLiveData<List<ModuleData>>()
    /**
     * Holds a mutable list that removeRedReminder edits in place and then reassigns, so observers
     * receive the same list instance again.
     */
    private val redReminderList = MutableLiveData<MutableList<String>>()

    /**
     * Owned by this ViewModel and released in onCleared.
     */
    private val dataSource = MoreFeatureDataSource()

    public override fun onCleared() {
        super.onCleared()
        dataSource.release()
    }

    fun getFeatureStatus(): LiveData<FeatureStatusData> {
        return featureStatus
    }

    fun getHeaderStatus(): LiveData<HeaderData> {
        return headerStatus
    }

    fun refreshFeatureStatus() {
        featureStatus.value = dataSource.loadFeatureStatus()
    }

    fun refreshModules() {
        modulesList.value = dataSource.loadModules()
    }

    fun refreshHeader() {
        headerStatus.value = dataSource.loadHeaderStatus()
    }

    /**
     * 有版本更新时重新计算红点列表，
     * 不足3个时用新版本新增的模块补足
     */
    fun updateRedReminderList() {
        // When neither flag is set nothing changes, so the LiveData keeps its old value, or null
        // before the first update.
        if (MoreFeatureDataSource.isVersionUpdated() || MoreFeatureDataSource.isModuleListUpdated()) {
            //有新版本更新，重新计算红点列表

            MoreFeatureDataSource.resetDismissed() //每次更新reminders 都reset一下dismiss

            val newList = MoreFeatureDataSource.getSavedReminderList()
            // Three or more saved reminders are published as they are; the list is not trimmed to
            // three.
            if (newList.size >= 3) {
                redReminderList.value = newList
            } else if (!dataSource.hasUnseenModules()) {
                //都看过了
                redReminderList.value = newList
            } else {
                // Example: saved ["A"], items A(new), B(new), C(old), D(new). A is skipped as a
                // duplicate, B is added, C is skipped as not new, and D is added, giving
                // ["A","B","D"]. Adding then stops at three.
                dataSource.getFeatureItems().forEach {
                    if (newList.size < 3 && !newList.contains(it.getModuleName()) && it.isNewModule()) {
                        //新版本新增模块
                        newList.add(it.getModuleName())
                    }
                }
                redReminderList.value = newList
                // The unseen flag is cleared and the list saved only in this branch; the other two
                // branches publish without saving.
                dataSource.setUnseenModules(false)
                MoreFeatureDataSource.saveReminderList(newList)
            }
        }

    }

    /**
     * 从红点列表中移除该模块
     */
    fun removeRedReminder(moduleName: String) {
        // Does nothing until updateRedReminderList has set a list.
        val list = redReminderList.value ?: return
        if (list.contains(moduleName)) {
            // Mutates the list object already held by the LiveData, then reassigns it so observers
            // are notified.
            list.remove(moduleName)
            redReminderList.value = list
            MoreFeatureDataSource.saveReminderList(list)
        }
    }

    fun getModulesList(): LiveData<List<ModuleData>> {
        return modulesList
    }

    fun getRedReminderList(): LiveData<MutableList<String>> {
        return redReminderList
    }

}
