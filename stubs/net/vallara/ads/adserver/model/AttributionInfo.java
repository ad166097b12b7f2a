// Stand-in for the ad server's attribution model (net.vallara.ads, not served): the campaign and
// ad set an install is attributed to.
package net.vallara.ads.adserver.model;

public class AttributionInfo {
    public String campaign_id;
    public String adset_id;
}
