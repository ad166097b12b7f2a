package com.drabevik.max.core;

import android.content.Context;

/**
 * The install attribution that AppsFlyer published ("hs.app.appsflyer.result"), kept in prefs.
 */
public class AttributionManager {

    public enum InstallStatus {
        NON_ORGANIC, ORGANIC, UNKNOWN
    }

    public static class Result {
        private final InstallStatus installStatus;
        private final String mediaSource;
        private final String campaignId;
        private final String campaign;
        private final String agency;

        public Result(InstallStatus installStatus, String mediaSource, String campaignId, String campaign, String agency) {
            this.installStatus = installStatus;
            this.mediaSource = mediaSource;
            this.campaignId = campaignId;
            this.campaign = campaign;
            this.agency = agency;
        }

        public InstallStatus getInstallStatus() {
            return installStatus;
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public String getCampaignId() {
            return campaignId;
        }

        public String getCampaign() {
            return campaign;
        }

        public String getAgency() {
            return agency;
        }

        @Override
        public String toString() {
            return installStatus + " " + mediaSource + " " + campaignId + " " + campaign + " " + agency;
        }
    }

    public static Result getResult(Context context) {
        PrefsManager prefs = PrefsManager.getInstance(context, "optimizer_attribution");
        InstallStatus status;
        try {
            status = InstallStatus.valueOf(prefs.getString("af_status", InstallStatus.UNKNOWN.name()));
        } catch (IllegalArgumentException e) {
            status = InstallStatus.UNKNOWN;
        }
        return new Result(status, prefs.getString("media_source", ""), prefs.getString("campaign_id", ""),
                prefs.getString("campaign", ""), prefs.getString("agency", ""));
    }
}
