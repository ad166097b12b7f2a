package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;

/** What the Wi-Fi safety home page shows for each state of the connection and the last scan. */
public abstract class WifiSafeStatus {

    public abstract boolean isScanned();

    public abstract int getBackground();

    public abstract int getStatusIcon();

    public abstract String getTitle(Context context);

    public abstract String getSubtitle(Context context);

    public String getButtonText(Context context) {
        return context.getString(R.string.wifi_safe_start_scan);
    }

    public String getSafetySummary(Context context) {
        return context.getString(R.string.wifi_safe_not_detected);
    }

    public String getSpeedSummary(Context context) {
        return context.getString(R.string.wifi_safe_not_detected);
    }

    public static class DisconnectedStatus extends WifiSafeStatus {
        @Override
        public boolean isScanned() {
            return false;
        }

        @Override
        public int getBackground() {
            return R.drawable.wifisafe_bg_blue_gradient;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.wifisafe_ic_status_disconnect;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifi_status_disconnect_title);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifi_status_disconnect_subtitle);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(R.string.wifi_status_disconnect_button);
        }

        @Override
        public String getSafetySummary(Context context) {
            return context.getString(R.string.wifisafe_disconnect);
        }

        @Override
        public String getSpeedSummary(Context context) {
            return context.getString(R.string.wifisafe_disconnect);
        }
    }

    public static class UnavailableStatus extends WifiSafeStatus {
        @Override
        public boolean isScanned() {
            return false;
        }

        @Override
        public int getBackground() {
            return R.drawable.wifisafe_bg_blue_gradient;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.wifisafe_ic_status_unknown;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifi_status_connect_unknown_title);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifi_status_connect_unknown_subtitle);
        }
    }

    public static class SafeStatus extends WifiSafeStatus {
        @Override
        public boolean isScanned() {
            return true;
        }

        @Override
        public int getBackground() {
            return R.drawable.wifisafe_bg_blue_gradient;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.wifisafe_ic_status_safe;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifi_status_connect_safe_title);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifi_status_connect_safe_subtitle);
        }

        @Override
        public String getButtonText(Context context) {
            return context.getString(R.string.wifi_safe_scan_again);
        }

        @Override
        public String getSafetySummary(Context context) {
            return context.getString(R.string.wifi_safe_summary_safe);
        }

        @Override
        public String getSpeedSummary(Context context) {
            return SizeFormatter.format(WifiInfoManager.getInstance().getSpeed()).getValue()
                    + SizeFormatter.format(WifiInfoManager.getInstance().getSpeed()).getUnit() + "/s";
        }
    }

    public static class UnsafeStatus extends SafeStatus {
        @Override
        public int getBackground() {
            return R.drawable.wifisafe_bg_red_gradient;
        }

        @Override
        public int getStatusIcon() {
            return R.drawable.wifisafe_ic_status_unsafe;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.wifisafe_result_title_unsafe);
        }

        @Override
        public String getSubtitle(Context context) {
            return context.getString(R.string.wifi_status_connect_unsafe_subtitle);
        }

        @Override
        public String getSafetySummary(Context context) {
            return context.getString(R.string.wifi_safe_summary_unsafe);
        }
    }
}
