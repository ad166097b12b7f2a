/*
 * Relays scan callbacks to the main content view: progress updates the shown junk size, and the
 * final result shows either the total or the no-junk state, then stops the header pulse.
 */
package com.bridazo.test.main;

import com.drabevik.max.cn.JunkScanResult;
import com.drabevik.max.cn.JunkScanner;

final class MainContentDataListener implements JunkScanner.ScanListener {

	final MainContentView contentView;

	MainContentDataListener(MainContentView mainContentView) {
		this.contentView = mainContentView;
	}

	@Override
	public final void onFinished(JunkScanResult junkEntity) {
		long value = junkEntity.getTotalSize();
		if (value == 0) {
			// Cancelled first so that a running count-up cannot overwrite the no-junk text
			// afterwards.
			contentView.cancelJunkAnimator();
			contentView.showNoJunk();
		} else {
			contentView.updateJunkSize(value);
		}
		contentView.headerContentView.animationView.stopPulse();

	}

	@Override
	public final void onProgress(JunkScanner.Progress junkEventEntity) {
		contentView.updateJunkSize(junkEventEntity.getJunkSize());
	}
}
