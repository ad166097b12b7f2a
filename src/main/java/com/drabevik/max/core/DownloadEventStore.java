/*
 * Persists DownloadEvent records in the private SharedPreferences file "sp_ad_download_event".
 * Each event is keyed by its id as a decimal string and stored as JSON text. saveEvents and
 * removeEvents queue their edits on TaskExecutor and return before anything is written, while
 * loadEvents reads on the caller's thread, so a load just after a save may not yet see the new
 * event. The shared instance is held by the nested holder class.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadEventStore {
    public DownloadEventStore() {
    }

    public static class InstanceHolder {
        public static DownloadEventStore instance = new DownloadEventStore();

        public static DownloadEventStore getInstance() {
            return instance;
        }
    }

    public static DownloadEventStore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Looked up on every call rather than cached; AppContext.getContext() must return a context by
     * then, or the call throws.
     */
    public final SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE);
    }

    /**
     * Goes through saveEvents, so the same null and zero-id filtering and background write apply
     * to a single event.
     */
    public void saveEvent(DownloadEvent event) {
        ArrayList<DownloadEvent> events = new ArrayList<>();
        events.add(event);
        saveEvents(events);
    }

    /**
     * Null or empty keys do nothing. Keys are the string ids written by saveEvents. The list is
     * read later on the executor thread, so the caller must not change it after this call.
     */
    public void removeEvents(final List<String> keys) {
        if (null != keys && !keys.isEmpty()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = getPreferences().edit();
                    for (String key : keys) {
                        editor.remove(key);
                    }

                    editor.apply();
                }
            }, true);
        }
    }

    /**
     * The lock covers only queuing the task; the actual write runs later on the executor. The
     * collection is iterated there, so callers must not change it afterwards.
     */
    public synchronized void saveEvents(final Collection<DownloadEvent> events) {
        if (null == events || events.isEmpty()) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getPreferences().edit();
                for (DownloadEvent event : events) {
                    // An event with id 42 is stored under "42". Id 0 is skipped here, and
                    // loadEvents drops any key not above 0.
                    if (null != event && event.getId() != 0) {
                        editor.putString(String.valueOf(event.getId()), event.toJson().toString());
                    }
                }
                editor.apply();
            }
        }, true);
    }

    @NonNull
    public ConcurrentHashMap<Long, DownloadEvent> loadEvents() {
        ConcurrentHashMap<Long, DownloadEvent> events = new ConcurrentHashMap<>();

        Map<String, ?> all = getPreferences().getAll();
        if (null == all) {
            return events;
        }

        // Null values are skipped, and each entry is parsed separately.
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (null == entry.getValue()) {
                continue;
            }
            // A key that is not a number or text that is not valid JSON throws. Such an entry is
            // printed and skipped, so one bad entry does not stop the rest from loading.
            try {
                Long key = Long.valueOf(entry.getKey());
                DownloadEvent event = DownloadEvent.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                // Entries whose fromJson result is null, or whose key is zero or negative, are
                // left out of the returned map.
                if (key > 0 && null != event) {
                    events.put(key, event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return events;
    }
}
