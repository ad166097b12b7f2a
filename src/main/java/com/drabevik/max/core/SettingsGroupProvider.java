package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the settings groups the application registers at start; the settings screen reads them as
 * rows through {@link #itemSource}: each group's title, then its enabled settings.
 */
public class SettingsGroupProvider {
    private static final SettingsGroupProvider INSTANCE = new SettingsGroupProvider();

    public interface GroupSupplier {
        List get();
    }

    public interface ItemSource {
        List<SettingItem> getItems();
    }

    public ItemSource itemSource;

    public static SettingsGroupProvider getInstance() {
        return INSTANCE;
    }

    public void setGroupSupplier(final GroupSupplier supplier) {
        itemSource = new ItemSource() {
            @Override
            public List<SettingItem> getItems() {
                List<SettingItem> rows = new ArrayList<>();
                for (Object o : supplier.get()) {
                    SettingGroup group = (SettingGroup) o;
                    List<SettingItem> groupRows = new ArrayList<>();
                    for (DislikeItemRenderer renderer : group.items) {
                        if (renderer.isEnabled()) {
                            groupRows.add(new SettingItem(renderer));
                        }
                    }
                    if (!groupRows.isEmpty()) {
                        rows.add(new SettingItem(group.titleRes));
                        rows.addAll(groupRows);
                    }
                }
                return rows;
            }
        };
    }
}
