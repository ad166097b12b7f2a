package com.bridazo.test.misc;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's network usage stats as a test sets them (Robolectric 4.18 has no shadow for them):
 * per-uid mobile buckets, each with its time span; a query answers the buckets inside its period.
 */
final class NetworkStatsShadows {
    private static final List<NetworkStats.Bucket> MOBILE = new ArrayList<>();

    static void clear() {
        MOBILE.clear();
    }

    static void addMobile(int uid, boolean foreground, long begin, long end, long bytes) {
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        ReflectionHelpers.setField(bucket, "mUid", uid);
        ReflectionHelpers.setField(bucket, "mState", foreground ? NetworkStats.Bucket.STATE_FOREGROUND : NetworkStats.Bucket.STATE_DEFAULT);
        ReflectionHelpers.setField(bucket, "mBeginTimeStamp", begin);
        ReflectionHelpers.setField(bucket, "mEndTimeStamp", end);
        ReflectionHelpers.setField(bucket, "mRxBytes", bytes);
        MOBILE.add(bucket);
    }

    private static List<NetworkStats.Bucket> within(int networkType, long start, long end) {
        List<NetworkStats.Bucket> found = new ArrayList<>();
        for (NetworkStats.Bucket bucket : networkType == 0 ? MOBILE : new ArrayList<NetworkStats.Bucket>()) {
            if (bucket.getStartTimeStamp() >= start && bucket.getEndTimeStamp() <= end) {
                found.add(bucket);
            }
        }
        return found;
    }

    @Implements(NetworkStatsManager.class)
    public static class Manager {
        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long start, long end) {
            NetworkStats stats = ReflectionHelpers.callConstructor(NetworkStats.class,
                    ClassParameter.from(Context.class, null), ClassParameter.from(NetworkTemplate.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(long.class, start),
                    ClassParameter.from(long.class, end), ClassParameter.from(INetworkStatsService.class, null));
            ((Result) Shadow.extract(stats)).buckets.addAll(within(networkType, start, end));
            return stats;
        }

        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long start, long end) {
            long rx = 0;
            for (NetworkStats.Bucket bucket : within(networkType, start, end)) {
                rx += bucket.getRxBytes();
            }
            NetworkStats.Bucket total = new NetworkStats.Bucket();
            ReflectionHelpers.setField(total, "mRxBytes", rx);
            return total;
        }
    }

    @Implements(NetworkStats.class)
    public static class Result {
        final List<NetworkStats.Bucket> buckets = new ArrayList<>();
        private int next;

        @Implementation
        protected void __constructor__(Context context, NetworkTemplate template, int flags, long start, long end, INetworkStatsService service) {
        }

        @Implementation
        protected boolean hasNextBucket() {
            return next < buckets.size();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket out) {
            if (next >= buckets.size()) {
                return false;
            }
            NetworkStats.Bucket from = buckets.get(next++);
            for (String field : new String[]{"mUid", "mState", "mBeginTimeStamp", "mEndTimeStamp", "mRxBytes", "mTxBytes"}) {
                ReflectionHelpers.setField(out, field, ReflectionHelpers.getField(from, field));
            }
            return true;
        }

        @Implementation
        protected void close() {
        }
    }
}
