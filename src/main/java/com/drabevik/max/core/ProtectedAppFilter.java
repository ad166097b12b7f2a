/*
 * Decides whether an app should be kept out of a boost, using lists and the music state captured
 * once when the filter is built. shouldKeep applies its checks in a fixed order, so the keep list
 * overrides the block list and the block list overrides every built-in rule.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.List;

public class ProtectedAppFilter {
	public List<String> keepList;
	public List<String> blockList;
	public List<String> systemWhiteList;
	public boolean musicAllowed;

	public ProtectedAppFilter() {
		keepList = NormalBoostProvider.getKeepList(HSApplication.getContext());
		blockList = NormalBoostProvider.getBlockList(HSApplication.getContext());
		systemWhiteList = ProtectedAppListProvider.getSystemWhiteList();
		// Music playback is sampled at construction, so a filter reused later does not see it
		// start or stop.
		musicAllowed = DeviceUtils.isMusicActive();
	}

	public boolean shouldKeep(HSAppInfo info, boolean appDialogShow) {
		if (keepList.contains(info.getPackageName())) {
			return true;
		}
		if (blockList.contains(info.getPackageName())) {
			return false;
		}
		if (info.isRecentApp()) {
			return true;
		}
		if (systemWhiteList.contains(info.getPackageName())) {
			return true;
		}
		if (info.isInputApp()) {
			return true;
		}
		if (info.isLauncherApp()) {
			return true;
		}
		if (info.isAlarmApp()) {
			return true;
		}
		if (info.isMusicPlayer() && musicAllowed) {
			return true;
		}

		// system apps without a launcher entry are kept only when requested
		return appDialogShow && info.isSysApp() && !info.isLaunchable();
	}
}
