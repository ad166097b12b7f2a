package com.drabevik.max.core;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

/**
 * The app usage provider's query: the saved usage of each app (or of the package named by the
 * selection) as rows of package, bytes used, CPU used, memory.
 */
public class AppUsageQuery {

    public static final String[] COLUMNS = {"packageName", "usageBytes", "cpuUsage", "memoryBytes"};

    public static Cursor query(String selection) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (UsageStatsProvider.Record record : UsageStatsProvider.getInstance().getRecords()) {
            if (TextUtils.isEmpty(selection) || selection.equals(record.packageName)) {
                cursor.addRow(new Object[]{record.packageName, record.usageBytes, record.cpuUsage, record.memoryBytes});
            }
        }
        return cursor;
    }
}
