/*
 * Keeps delivery statistics for each external channel in its own preference file, chosen by
 * getPrefFileName, and keeps cross-channel last send and click times in one shared control file.
 * Send and click counters, the daily send count and limit, and last send times go through
 * PrefsManager on every call, so nothing is cached in this class. getClickRate divides the stored
 * counters, and fetchValidExternalWay ranks the enabled channels by that rate and then by send
 * count to return one channel id. setLastSendTime also writes the shared send time, so a single
 * call records a send in both places.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExternalControlUtils {
	/**
	 * The same key names are reused in every channel file, so each channel's values stay apart
	 * only because the file differs.
	 */
	private static final String PREF_KEY_ALERT_SEND_TOTAL_COUNT = "PREF_KEY_ALERT_SEND_TOTAL_COUNT";
	private static final String PREF_KEY_ALERT_CLICK_TOTAL_COUNT = "PREF_KEY_ALERT_CLICK_TOTAL_COUNT";

	private static final String PREF_KEY_ALERT_TODAY_SEND_COUNT = "PREF_KEY_ALERT_TODAY_SEND_COUNT";
	private static final String PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME = "PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME";
	private static final String PREF_KEY_ALERT_DAY_SEND_LIMIT = "PREF_KEY_ALERT_DAY_SEND_LIMIT";
	private static final String PREF_KEY_ALERT_LAST_SEND_TIME = "PREF_KEY_ALERT_LAST_SEND_TIME";
	private static final String PREF_KEY_ANYONE_LAST_SEND_TIME = "PREF_KEY_ANYONE_LAST_SEND_TIME";
	private static final String PREF_KEY_ANYONE_LAST_CLICK_TIME = "PREF_KEY_ANYONE_LAST_CLICK_TIME";
	private static final String ALERT_PREF_FILE_NAME = "optimizer_external_alert_multi_process";
	private static final String BANNER_PREF_FILE_NAME = "optimizer_external_banner_multi_process";
	private static final String NOTIFICATION_PREF_FILE_NAME = "optimizer_external_notification_multi_process";
	private static final String EXTERNAL_CONTROL_PREF_FILE_NAME = "optimizer_external_control_multi_process";

	/**
	 * Seed values used when a counter has never been stored: the first incrementSendCount writes 3
	 * and the first incrementClickCount writes 2.
	 */
	private static final int DEFAULT_ALERT_SEND_TOTAL_COUNT = 2;
	private static final int DEFAULT_ALERT_CLICK_TOTAL_COUNT = 1;

	public static void incrementClickCount(int externalWay) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		int oldClickCount = prefHelper.getInt(PREF_KEY_ALERT_CLICK_TOTAL_COUNT,
				DEFAULT_ALERT_CLICK_TOTAL_COUNT);
		int newClickCount = oldClickCount + 1;
		prefHelper.putInt(PREF_KEY_ALERT_CLICK_TOTAL_COUNT, newClickCount);
	}

	public static void incrementSendCount(int externalWay) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		int oldSendCount = prefHelper.getInt(PREF_KEY_ALERT_SEND_TOTAL_COUNT, DEFAULT_ALERT_SEND_TOTAL_COUNT);
		int newSendCount = oldSendCount + 1;
		prefHelper.putInt(PREF_KEY_ALERT_SEND_TOTAL_COUNT, newSendCount);
	}

	public static float getClickRate(int externalWay, int clickCount, int sendCount) {
		// The caller's counts are only fallbacks for a channel with no stored counter; once a
		// counter is stored, the stored value wins.
		int realClickCount = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay)).
				getInt(PREF_KEY_ALERT_CLICK_TOTAL_COUNT, clickCount);
		int realSendCount = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay)).
				getInt(PREF_KEY_ALERT_SEND_TOTAL_COUNT, sendCount);
		// Float division: stored clicks 2 and sends 4 give 0.5; a send count of 0 gives NaN or
		// Infinity under float rules.
		float clickRate = realClickCount * 1f / realSendCount;
		String message = "ExternalControlUtils getClickRate() "
				+ "externalWay = " + externalWay
				+ " clickCount = " + realClickCount
				+ " sendCount = " + realSendCount
				+ " clickRate = " + clickRate;
		return clickRate;
	}

	public static int getTodaySendCount(int externalWay) {
		// The day is judged by this channel's own last send time, so the daily count only rolls
		// over if setLastSendTime is called on each send.
		long lastSendTime = getLastSendTime(externalWay);
		boolean isToday = DateUtils.isToday(lastSendTime);
		int todaySendCount = 0;
		if (isToday) {
			PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
			todaySendCount = prefHelper.getInt(PREF_KEY_ALERT_TODAY_SEND_COUNT, 0);
		} else {
			// A stale day also writes 0 to the stored count, so this read has a side effect and
			// the next setTodaySendCount starts from a cleared value.
			PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
			prefHelper.putInt(PREF_KEY_ALERT_TODAY_SEND_COUNT, 0);
		}
		return todaySendCount;
	}

	public static void setTodaySendCount(int externalWay, int count) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		prefHelper.putInt(PREF_KEY_ALERT_TODAY_SEND_COUNT, count);
	}

	public static void setDaySendLimit(int externalWay, int limit) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		prefHelper.putInt(PREF_KEY_ALERT_DAY_SEND_LIMIT, limit);
	}

	public static int getDaySendLimit(int externalWay, int defaultLimit) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		return prefHelper.getInt(PREF_KEY_ALERT_DAY_SEND_LIMIT, defaultLimit);
	}

	public static long getDaySendLimitUpdateTime(int externalWay) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		// Returns 0 when no update time has ever been stored.
		return prefHelper.getLong(PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME, 0L);
	}

	public static void setDaySendLimitUpdateTime(int externalWay, long updateTime) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		prefHelper.putLong(PREF_KEY_ALERT_DAY_SEND_LIMIT_UPDATE_TIME, updateTime);
	}

	public static long getLastSendTime(int externalWay) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		return prefHelper.getLong(PREF_KEY_ALERT_LAST_SEND_TIME, 0L);
	}

	public static void setLastSendTime(int externalWay, long lastSendTime) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), getPrefFileName(externalWay));
		prefHelper.putLong(PREF_KEY_ALERT_LAST_SEND_TIME, lastSendTime);
		// Every per-channel send also updates the shared cross-channel time in the control file.
		setAnyoneLastSendTime(lastSendTime);
	}

	public static void setAnyoneLastSendTime(long anyoneLastSendTime) {
		// All channels share this file, so the value holds the latest send by any channel.
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), EXTERNAL_CONTROL_PREF_FILE_NAME);
		prefHelper.putLong(PREF_KEY_ANYONE_LAST_SEND_TIME, anyoneLastSendTime);
	}

	public static long getAnyoneLastSendTime() {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), EXTERNAL_CONTROL_PREF_FILE_NAME);
		return prefHelper.getLong(PREF_KEY_ANYONE_LAST_SEND_TIME, 0L);
	}

	public static void setAnyoneLastClickTime(long lastClickTime) {
		PrefsManager prefHelper = PrefsManager.getInstance(HSApplication.getContext(), EXTERNAL_CONTROL_PREF_FILE_NAME);
		prefHelper.putLong(PREF_KEY_ANYONE_LAST_CLICK_TIME, lastClickTime);
	}

	public static boolean isSinceYesterday(long time) {
		Calendar calendarYesterday = Calendar.getInstance();
		// Example: at 10:00 on day D, this moves to 10:00 on day D-1, and the next line builds
		// 00:00:00 on D-1, so any time from the start of yesterday counts.
		calendarYesterday.setTimeInMillis(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
		Calendar zeroHourCalendar = Calendar.getInstance();
		zeroHourCalendar.set(calendarYesterday.get(Calendar.YEAR), calendarYesterday.get(Calendar.MONTH), calendarYesterday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return time >= zeroHourCalendar.getTimeInMillis();
	}

	public static long getIntervalMillis() {
		double intervals = RemoteConfig.getDouble("topic-73nny7awu", "intervals", 60D);
		// The remote value is in minutes; the default 60 gives 60 * 60 * 1000 = 3,600,000 ms, and
		// the cast drops any fraction of a millisecond.
		return (long) (intervals * 60 * 1000);
	}

	/**
	 * Choose ExternalWay by clickRate and sendCount
	 */
	public static int fetchValidExternalWay() {
		List<ExternalWay> externalWayList = new ArrayList<>();
		// Channel 1 is the only candidate, and it is added only when analytics is enabled; with no
		// stored counters its rate is 1 / 3 ≈ 0.33.
		if (AnalyticsLogger2.isEnabled()) {
			ExternalWay externalWay = new ExternalWay(1, getClickRate(1, 1, 3), 3);
			externalWayList.add(externalWay);
		}

		if (externalWayList.isEmpty()) {
			// -1 means no channel is available.
			return -1;
		}

		if (externalWayList.size() == 1) {
			ExternalWay externalWay = externalWayList.remove(0);
			int externalWayInt = externalWay.wayId;
			String message = "ExternalControlUtils fetchValidExternalWay() The ExternalWays's size is 1. The Result ExternalWay is " + externalWayInt;
			return externalWayInt;
		}

		// Sorts in descending order: a higher click rate comes first; for example, rates 0.5 and
		// 0.3 keep 0.5 ahead, and equal rates put the larger send count first.
		Collections.sort(externalWayList, new Comparator<ExternalWay>() {
			@Override
			public int compare(ExternalWay externalWay1, ExternalWay externalWay2) {
				if (externalWay1.clickRate > externalWay2.clickRate) {
					return -1;
				} else if (externalWay1.clickRate < externalWay2.clickRate) {
					return 1;
				} else if (externalWay1.sendCount > externalWay2.sendCount) {
					return -1;
				} else if (externalWay1.sendCount < externalWay2.sendCount) {
					return 1;
				}

				return 0;
			}
		});

		// After the sort, index 0 holds the best-ranked channel.
		ExternalWay externalWay = externalWayList.remove(0);
		int externalWayInt = externalWay.wayId;
		String message = "ExternalControlUtils fetchValidExternalWay() The Result ExternalWay is " + externalWayInt;
		return externalWayInt;
	}

	public static String getPrefFileName(int externalWay) {
		String prefFileName = "";
		// Maps 1 to the notification file, 2 to the alert file and 3 to the banner file; any other
		// value leaves the name empty.
		switch (externalWay) {
		case 1:
			prefFileName = NOTIFICATION_PREF_FILE_NAME;
			break;
		case 2:
			prefFileName = ALERT_PREF_FILE_NAME;
			break;
		case 3:
			prefFileName = BANNER_PREF_FILE_NAME;
			break;
		default:
			break;
		}

		return prefFileName;
	}

	/**
	 * Holds one candidate channel's ranking inputs for fetchValidExternalWay.
	 */
	public static class ExternalWay {
		public int wayId;
		public float clickRate;
		public int sendCount;

		public ExternalWay(int wayId, float clickRate, int sendCount) {
			this.wayId = wayId;
			this.clickRate = clickRate;
			this.sendCount = sendCount;
		}
	}
}
