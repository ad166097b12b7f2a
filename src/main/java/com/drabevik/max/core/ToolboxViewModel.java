/*
 * Holds toolbox screen state as LiveData: the storage header, a memory-boost tip, the tool items
 * and the modules that show a red reminder. Each refresh method reads current data from the
 * MoreToolsManager repository and publishes it with setValue, so it must run on the main thread.
 * Red reminders are read from saved storage, topped up to three and saved again. Removing a
 * reminder also saves the list. The repository is unregistered when the ViewModel is cleared.
 */
package com.drabevik.max.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public final class ToolboxViewModel extends ViewModel {
    public final MutableLiveData<StorageInfo> headerLiveData = new MutableLiveData();
    public final MutableLiveData<MemoryBoostInfo> tipLiveData = new MutableLiveData();
    public final MutableLiveData<List<MoreToolData>> items = new MutableLiveData();
    public final MutableLiveData<List<String>> redReminderList = new MutableLiveData();
    public final MoreToolsManager repository = new MoreToolsManager();

    public final void refreshItems() {
        this.items.setValue(this.repository.getItems());
    }

    public final LiveData<List<MoreToolData>> getItems() {
        return this.items;
    }

    /**
     * Nothing happens when no list has been published yet or the module is absent; otherwise the
     * same list is edited in place, republished and saved.
     */
    public final void removeRedReminder(String moduleName) {
        List<String> mutableRedReminderList = this.redReminderList.getValue();
        if (mutableRedReminderList != null) {
            if (mutableRedReminderList.contains(moduleName)) {
                mutableRedReminderList.remove(moduleName);
                this.redReminderList.setValue(mutableRedReminderList);
                MoreToolsManager.Companion.saveReminderItems(mutableRedReminderList);
            }
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        this.repository.unregister();
    }

    public final LiveData<MemoryBoostInfo> getTipLiveData() {
        return this.tipLiveData;
    }

    public final LiveData<StorageInfo> getHeaderLiveData() {
        return this.headerLiveData;
    }

    public final void loadRedReminders() {
        // The list is only loaded when the screen was recently opened or the done page was shown;
        // otherwise redReminderList keeps its current value.
        if (MoreToolsManager.Companion.isRecentlyOpened() || MoreToolsManager.Companion.isDonePageShown()) {
            MoreToolsManager.Companion.recordOpenTime();
            List<String> reminders = MoreToolsManager.Companion.getReminderItems();
            // at most three modules carry a red reminder at once
            if (reminders.size() >= 3) {
                this.redReminderList.setValue(reminders);
            } else if (!this.repository.isDoneShown()) {
                this.redReminderList.setValue(reminders);
            } else {
                // Fill in order until three. Example: saved [A], tools A, B enabled, C disabled, D
                // enabled, E enabled; B and D are added, giving [A, B, D], and E is skipped.
                for (ModuleStatus entry : this.repository.getToolItems()) {
                    if (reminders.size() < 3 && !reminders.contains(entry.getModuleName()) && entry.isRedReminderEnabled()) {
                        reminders.add(entry.getModuleName());
                    }
                }
                this.redReminderList.setValue(reminders);
                // Clearing the flag makes the top-up happen once for each done page shown.
                this.repository.setDoneShown(false);
                MoreToolsManager.Companion.saveReminderItems(reminders);
            }
        }
    }

    public final LiveData<List<String>> getRedReminderList() {
        return this.redReminderList;
    }

    public final void refreshTips() {
        this.tipLiveData.setValue(this.repository.getMemoryBoostInfo());
    }

    public final void refreshHeader() {
        this.headerLiveData.setValue(this.repository.getStorageInfo());
    }
}
