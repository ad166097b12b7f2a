/*
 * Keeps a list adapter of one select-all header plus one checkable row per notification in step
 * with the data manager and a selection callback. setNotifications rebuilds the rows, taking each
 * row's checked state from the persisted unselected ids. The two check listeners keep header and
 * rows consistent, report whether anything is checked and rewrite the persisted ids after each
 * change. removeSelectedItems drops the checked rows and deletes them from storage, or deletes
 * everything when every row is checked.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

public class NotificationSelectionController implements NotificationSelector {

    public ItemListAdapter<ListItem<?>> adapter;
    public NotificationDataManager dataManager;
    public SelectionCallback callback;

    public NotificationSelectionController(ItemListAdapter<ListItem<?>> adapter, NotificationDataManager dataManager, SelectionCallback callback) {
        this.dataManager = dataManager;
        this.callback = callback;
        this.adapter = adapter;
    }

    /**
     * A rebuild is skipped when the data manager already holds exactly these ids, so a repeated
     * delivery of the same list keeps the current checks.
     */
    @Override
    public void setNotifications(List<NotificationInfoSource> notifications, boolean hasCached) {
        boolean isChecked;
        // An empty list clears the adapter and reports empty with nothing selected.
        if (notifications.isEmpty()) {
            adapter.setItems(null);
            if (callback != null) {
                callback.onEmptyChanged(true);
                callback.onSelectionChanged(false);
            }
        } else if (!dataManager.isSameSelection(notifications)){
            List<ListItem<?>> items = new ArrayList<>();
            SelectAllItem notificationsSelectAll = new SelectAllItem(notifications.size());
            notificationsSelectAll.setOnCheckedListener(selectAllListener);
            items.add(notificationsSelectAll);

            List<Long> ids = new ArrayList<>();
            List<Long> unselectedItemsIds = dataManager.loadUnselectedIds();
            boolean allSelected = true;
            boolean containsUnselectedItem = false;
            for (NotificationInfoSource notification : notifications) {
                // A row is checked unless its id was saved as unselected, e.g. saved "5" with ids
                // 4 and 5 leaves 4 checked and 5 unchecked.
                isChecked = !unselectedItemsIds.contains(notification.id);
                // This flag becomes true once any row is checked, and it is the value passed to
                // onSelectionChanged.
                if (!containsUnselectedItem && isChecked) {
                    containsUnselectedItem = true;
                }
                // Stays true only if every row is checked, which sets the header's initial state.
                if (allSelected && !isChecked) {
                    allSelected = false;
                }
                NotificationItem notificationItem = new NotificationItem(notification, isChecked);
                notificationItem.setOnCheckedListener(this.notifyItemListener);
                items.add(notificationItem);
                ids.add(notification.id);
            }
            notificationsSelectAll.setChecked(allSelected);
            // Every displayed id is stored, not only unchecked ones, so isSameSelection recognises
            // the next call with the same ids.
            dataManager.setUnselectedIds(ids);
            adapter.setItems(items);
            if (callback != null) {
                callback.onEmptyChanged(false);
                callback.onSelectionChanged(containsUnselectedItem);
            }
        }
    }

    /**
     * The header is left out of both the collected positions and totalItems, so the comparison
     * below counts notification rows only.
     */
    @Override
    public int removeSelectedItems() {
        List<Long> idsSelectedItems = new ArrayList<>();
        List<Integer> removeItemPositions = new ArrayList<>();

        int removedCount = 0;
        int totalItems = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem<?> item = adapter.getItemAt(i);
            if (item instanceof NotificationItem) {
                NotificationItem notificationItem = (NotificationItem) item;
                if (notificationItem.isChecked()) {
                    removeItemPositions.add(i);
                    idsSelectedItems.add(notificationItem.getNotification().id);
                    removedCount++;
                }
                totalItems++;
            }
        }

        // When every row is checked, all stored notifications are deleted and the header goes too;
        // inserting 0 at the front keeps the positions ascending.
        if (removeItemPositions.size() == totalItems) {
            dataManager.clearSelection();
            if (adapter.getItemAt(0) instanceof SelectAllItem) {
                removeItemPositions.add(0, 0);
            }
        } else {
            // Otherwise only the checked ids are deleted, and they are also taken out of the
            // in-memory list.
            dataManager.deleteNotifications(idsSelectedItems);
        }

        // Saved unselected ids are cleared in both cases, so the remaining rows load as checked
        // the next time setNotifications rebuilds.
        dataManager.clearUnselectedPrefs();
        adapter.removeItemsAt(removeItemPositions);

        // The count covers notification rows only, never the header.
        return removedCount;
    }

    /**
     * Returns early while adapter.isBusy() is true, so changes made then neither update the header
     * nor get persisted.
     */
    public OnCheckedListener notifyItemListener = new OnCheckedListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (adapter.isBusy()) {
                return;
            }

            // Checking an item only checks the header once every item is checked;
            // unchecking an item always unchecks the header.
            if (isChecked) {
                boolean allChecked = true;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ListItem<?> notifications = adapter.getItemAt(i);
                    if (notifications instanceof NotificationItem && !((NotificationItem) notifications).isChecked()) {
                        allChecked = false;
                        break;
                    }
                }

                if (allChecked) {
                    updateHeaderCheck(true);
                }
            } else {
                updateHeaderCheck(false);
            }
            // Both branches end by reporting whether any row is checked and saving the unchecked
            // ids.
            updateSelectAllState();
            saveUnselectedState();
        }
    };

    /**
     * Copies the header's new state onto every row and refreshes the whole list in a single
     * notifyDataSetChanged call.
     */
    public OnCheckedListener selectAllListener = new OnCheckedListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (adapter.isBusy()) {
                return;
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {
                ListItem<?> notification = adapter.getItemAt(i);
                if (notification instanceof NotificationItem) {
                    ((NotificationItem) notification).setChecked(isChecked);
                }
            }

            adapter.notifyDataSetChanged();
            updateSelectAllState();
            saveUnselectedState();
        }
    };

    /**
     * Reports true at the first checked row found; an adapter holding only the header reports
     * false.
     */
    public final void updateSelectAllState() {
        boolean hasSelected = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem notificationItem = adapter.getItemAt(i);
            if (notificationItem instanceof NotificationItem && ((NotificationItem) notificationItem).isChecked()) {
                hasSelected = true;
                break;
            }
        }

        if (callback != null) {
            callback.onSelectionChanged(hasSelected);
        }
    }

    /**
     * Changes only position 0, and only when it is a SelectAllItem whose state differs, so
     * repeated calls cause no extra refresh.
     */
    public final void updateHeaderCheck(boolean isSelected) {
        ListItem<?> headItem = adapter.getItemAt(0);
        if (headItem instanceof SelectAllItem) {
            SelectAllItem header = (SelectAllItem) headItem;
            if (header.isChecked() != isSelected) {
                header.setChecked(isSelected);
                adapter.refreshItem(header, null);
            }
        }
    }

    /**
     * Rebuilds the persisted list from scratch, e.g. row 4 checked with rows 5 and 6 unchecked
     * stores "5,6".
     */
    public final void saveUnselectedState() {
        int itemCount = adapter.getItemCount();
        List<Long> unselectedIds = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            ListItem<?> notifiedEntity = adapter.getItemAt(i);
            if (notifiedEntity instanceof NotificationItem) {
                if (!((NotificationItem) notifiedEntity).isChecked()) {
                    unselectedIds.add(((NotificationItem) notifiedEntity).getNotification().id);
                }
            }
        }

        dataManager.saveUnselectedIds(unselectedIds);
    }
}
