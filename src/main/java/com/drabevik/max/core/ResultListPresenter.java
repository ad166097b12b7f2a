/*
 * Turns a list of notifications into adapter rows: a HeaderItem at position 0, then one
 * SelectableItem per notification. Selection is kept in NotificationDataManager, which stores the
 * unselected IDs rather than the selected ones. setItems builds the rows, and the two checkbox
 * listeners react to item and header toggles. Each toggle rescans the adapter to refresh the
 * header, tell the StateListener whether anything is selected, and save the unselected IDs.
 * removeSelectedItems drops the checked rows and updates the store.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

public class ResultListPresenter implements SelectionListener {

    public StateListener stateListener;
    public NotificationDataManager selectionStore;
    public ItemAdapter<AbstractFlexibleItem<?>> adapter;

    public ResultListPresenter(ItemAdapter<AbstractFlexibleItem<?>> adapter, NotificationDataManager selectionStore, StateListener listener) {
        this.selectionStore = selectionStore;
        this.stateListener = listener;
        this.adapter = adapter;
    }

    @Override
    public void setItems(List<NotificationInfo> items, boolean forceUpdate) {
        // An empty list clears the adapter and reports an empty, unselected state, even when
        // forceUpdate is false.
        if (items.isEmpty()) {
            adapter.updateDataSet(null);
            if (stateListener != null) {
                stateListener.setEmpty(true);
                stateListener.onSelectionChanged(false);
            }
            return;
        } else if (!forceUpdate && selectionStore.isUnchanged(items)) {
            return;
        }
        List<AbstractFlexibleItem<?>> listItems = new ArrayList<>();
        HeaderItem headerItem = new HeaderItem(items.size());
        headerItem.setOnCheckedChangeListener(selectAllCallback);

        listItems.add(headerItem);

        List<Long> notifications = new ArrayList<>();
        List<Long> notSelected = selectionStore.getUnselectedIds();

        boolean allSelected = true;
        boolean anySelected = false;

        for (NotificationInfo item : items) {
            // Items default to selected, and only IDs in the store's unselected list start
            // unchecked. Example: IDs 1, 2, 3 with unselected [2] give allSelected false and
            // anySelected true, so the header starts unchecked.
            boolean selected = !notSelected.contains(item.id);
            if (!anySelected && selected) {
                anySelected = true;
            }

            if (allSelected && !selected) {
                allSelected = false;
            }

            SelectableItem e = new SelectableItem(item, selected);
            e.setOnCheckedChangeListener(selectionCallback);

            listItems.add(e);

            notifications.add(item.id);
        }

        headerItem.setChecked(allSelected);
        // The current IDs are written to the store before the adapter gets the new rows.
        selectionStore.setCurrentIds(notifications);
        adapter.updateDataSet(listItems);

        if (stateListener != null) {
            stateListener.setEmpty(false);
            stateListener.onSelectionChanged(anySelected);
        }
    }

    @Override
    public int removeSelectedItems() {
        List<Long> didReadNotifications = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();

        int selectableItemCounter = 0;
        // Positions are collected in ascending adapter order. The header is not a SelectableItem,
        // so it is neither counted nor collected here.
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            AbstractFlexibleItem item = adapter.getItem(i);
            if (item instanceof SelectableItem) {
                SelectableItem selectableItem = (SelectableItem) item;
                if (selectableItem.isSelected()) {
                    positions.add(i);
                    didReadNotifications.add(selectableItem.getInfo().id);
                }
                selectableItemCounter++;
            }
        }

        int selectedItemCount = positions.size();
        // When every selectable row is selected, including when there are none, the whole store is
        // cleared instead of removing IDs one by one. Example: a header plus three checked rows
        // give positions [1, 2, 3]. Adding the header makes it [0, 1, 2, 3], and 3 is returned.
        if (selectedItemCount == selectableItemCounter) {
            selectionStore.removeAll();
            // The header goes too when every item is removed
            if (adapter.getItem(0) instanceof HeaderItem) {
                positions.add(0, 0);
            }
        } else {
            selectionStore.remove(didReadNotifications);
        }
        // The store is saved in both branches before the rows leave the adapter.
        selectionStore.save();

        adapter.removeItems(positions);
        return selectedItemCount;
    }

    public CheckedChangeListener selectionCallback = new CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            // Toggles that arrive while the adapter reports busy are ignored, so the header,
            // listener and store are not updated for them.
            if (adapter.isBusy()) {
                return;
            }
            boolean allChecked = true;
            // Checking a row sets the header only once a scan finds no unchecked row. Unchecking
            // any row clears the header at once.
            if (isChecked) {
                int itemCount = adapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    AbstractFlexibleItem item = adapter.getItem(i);
                    if (item instanceof SelectableItem) {
                        SelectableItem checkable = (SelectableItem) item;
                        if (!checkable.isSelected()) {
                            allChecked = false;
                            break;
                        }
                    }
                }

                if (allChecked) {
                    updateHeaderCheck(true);
                }
            } else {
                updateHeaderCheck(false);
            }

            updateSelectionState();
            saveUnselectedIds();
        }
    };

    public CheckedChangeListener selectAllCallback = new CheckedChangeListener() {
        @Override
        public void onCheckedChanged(boolean isChecked) {
            if (adapter.isBusy()) {
                return;
            }
            // The header state is copied to every SelectableItem. notifyDataSetChanged then
            // redraws all rows, since any of them may have changed.
            int itemCount = adapter.getItemCount();
            AbstractFlexibleItem item;
            for (int i = 0; i < itemCount; i++) {
                item = adapter.getItem(i);
                if (item instanceof SelectableItem) {
                    ((SelectableItem) item).setSelected(isChecked);
                }
            }

            adapter.notifyDataSetChanged();

            updateSelectionState();
            saveUnselectedIds();
        }
    };

    public final void updateSelectionState() {
        boolean anySelected = false;
        // The scan stops at the first selected row; if there is none, the listener is told false.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AbstractFlexibleItem item = adapter.getItem(i);
            if (item instanceof SelectableItem) {
                if (((SelectableItem) item).isSelected()) {
                    anySelected = true;
                    break;
                }
            }
        }

        if (stateListener != null) {
            stateListener.onSelectionChanged(anySelected);
        }
    }

    public final void updateHeaderCheck(boolean selectAll) {
        // Assumes the header, if present, sits at position 0, where setItems places it.
        AbstractFlexibleItem firstItem = adapter.getItem(0);
        if (firstItem instanceof HeaderItem) {
            HeaderItem headerItem = (HeaderItem) firstItem;
            // XOR is true only when the requested state differs from the current one, so the
            // header is redrawn only on a real change.
            if (selectAll ^ headerItem.isChecked()) {
                headerItem.setChecked(selectAll);
                adapter.updateItem(headerItem, null);
            }
        }
    }

    public final void saveUnselectedIds() {
        int itemCount = adapter.getItemCount();
        // The list is rebuilt from every row each time, so the stored list is fully replaced
        // rather than merged.
        List<Long> unselectedIds = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            AbstractFlexibleItem item = adapter.getItem(i);
            if (item instanceof SelectableItem) {
                SelectableItem selectableItem = (SelectableItem) item;
                if (!selectableItem.isSelected()) {
                    unselectedIds.add(selectableItem.getInfo().id);
                }
            }
        }

        selectionStore.setUnselectedIds(unselectedIds);
    }
}
